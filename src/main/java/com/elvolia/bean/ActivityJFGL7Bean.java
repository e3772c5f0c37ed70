/*
 * Holds one scoring record. It has many string fields, several lists of string references and
 * scoreNext, a list of records of the same type, so instances can form a tree. Groups 1 to 4 each
 * pair an incoming value with a colour, an audio string and an image list, while group 5 has text,
 * audio and images, and text6, audio6 and img6 form another set. Check, audit and review each have
 * a name and a call string, and the class is Serializable with plain accessors and no checks.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityJFGL7Bean implements Serializable{

	/**
	 * Fixed so that records serialized earlier still load after compatible field additions;
	 * changing it makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -1483468381084539011L;

	private String scoreTargetId;
	private String scoreTarget;
	private String scoreTargetTitle;
	private String scoreTargetUser;
	private String scoreMySummary;
	private String scoreLeadCheck;
	private String scoreEndAudit;
	private String scoreid;
	private String scorepid;
	private String scorename;
	/**
	 * The only numbered text field among groups 1 to 4; group 5 has its own scoreText5.
	 */
	private String scoreText4;
	private String text6;
	private String scoreIncoming1;
	private String scoreIncomingColor1;
	private String scoreAdditional;
	private String scoreIncoming2;
	private String scoreIncomingColor2;
	private String scoreIncoming3;
	private String scoreIncomingColor3;
	private String scoreIncoming4;
	private String scoreAudio1;
	private String scoreAudio2;
	private String scoreAudio3;
	private String scoreAudio4;
	private String audio6;
	private String scorerules;
	private String scoreIncomingColor4;
	/**
	 * Each child can hold its own scoreNext, so serializing a record writes the whole subtree
	 * beneath it, and every list in that subtree must be serializable.
	 */
	private List<ActivityJFGL7Bean> scoreNext;
	/**
	 * Plain strings, with no link to the numbered groups; a null list and an empty one are both
	 * possible, since nothing sets a default.
	 */
	private List<String> scoreTask;
	private List<String> scoreImgs1;
	private List<String> scoreImgs2;
	private List<String> scoreImgs3;
	private List<String> scoreImgs4;
	/**
	 * These six fields have package access, so any class in com.elvolia.bean can read or write
	 * them directly, bypassing the setters; they are serialized like the private fields because
	 * none is transient.
	 */
	String check_name;
	String check_call;
	String audit_name;
	String audit_call;
	String review_name;
	String review_call;

	/**
	 * Pairs with text6 and audio6 as the image list of the 6 set.
	 */
	private List<String> img6;

	public String getScoreTargetId() {
		return scoreTargetId;
	}

	public void setScoreTargetId(String scoreTargetId) {
		this.scoreTargetId = scoreTargetId;
	}

	public String getScoreTarget() {
		return scoreTarget;
	}

	public void setScoreTarget(String scoreTarget) {
		this.scoreTarget = scoreTarget;
	}

	public String getScoreTargetTitle() {
		return scoreTargetTitle;
	}

	public void setScoreTargetTitle(String scoreTargetTitle) {
		this.scoreTargetTitle = scoreTargetTitle;
	}

	public String getScoreTargetUser() {
		return scoreTargetUser;
	}

	public void setScoreTargetUser(String scoreTargetUser) {
		this.scoreTargetUser = scoreTargetUser;
	}

	public String getScoreMySummary() {
		return scoreMySummary;
	}

	public void setScoreMySummary(String scoreMySummary) {
		this.scoreMySummary = scoreMySummary;
	}

	public String getScoreLeadCheck() {
		return scoreLeadCheck;
	}

	public void setScoreLeadCheck(String scoreLeadCheck) {
		this.scoreLeadCheck = scoreLeadCheck;
	}

	public String getScoreEndAudit() {
		return scoreEndAudit;
	}

	public void setScoreEndAudit(String scoreEndAudit) {
		this.scoreEndAudit = scoreEndAudit;
	}

	public String getScoreid() {
		return scoreid;
	}

	public void setScoreid(String scoreid) {
		this.scoreid = scoreid;
	}

	public String getScorepid() {
		return scorepid;
	}

	public void setScorepid(String scorepid) {
		this.scorepid = scorepid;
	}

	public String getScorename() {
		return scorename;
	}

	public void setScorename(String scorename) {
		this.scorename = scorename;
	}

	public String getScoreText4() {
		return scoreText4;
	}

	public void setScoreText4(String scoreText4) {
		this.scoreText4 = scoreText4;
	}

	public String getText6() {
		return text6;
	}

	public void setText6(String text6) {
		this.text6 = text6;
	}

	public String getScoreIncoming1() {
		return scoreIncoming1;
	}

	public void setScoreIncoming1(String scoreIncoming1) {
		this.scoreIncoming1 = scoreIncoming1;
	}

	public String getScoreIncomingColor1() {
		return scoreIncomingColor1;
	}

	public void setScoreIncomingColor1(String scoreIncomingColor1) {
		this.scoreIncomingColor1 = scoreIncomingColor1;
	}

	public String getScoreAdditional() {
		return scoreAdditional;
	}

	public void setScoreAdditional(String scoreAdditional) {
		this.scoreAdditional = scoreAdditional;
	}

	public String getScoreIncoming2() {
		return scoreIncoming2;
	}

	public void setScoreIncoming2(String scoreIncoming2) {
		this.scoreIncoming2 = scoreIncoming2;
	}

	public String getScoreIncomingColor2() {
		return scoreIncomingColor2;
	}

	public void setScoreIncomingColor2(String scoreIncomingColor2) {
		this.scoreIncomingColor2 = scoreIncomingColor2;
	}

	public String getScoreIncoming3() {
		return scoreIncoming3;
	}

	public void setScoreIncoming3(String scoreIncoming3) {
		this.scoreIncoming3 = scoreIncoming3;
	}

	public String getScoreIncomingColor3() {
		return scoreIncomingColor3;
	}

	public void setScoreIncomingColor3(String scoreIncomingColor3) {
		this.scoreIncomingColor3 = scoreIncomingColor3;
	}

	public String getScoreIncoming4() {
		return scoreIncoming4;
	}

	public void setScoreIncoming4(String scoreIncoming4) {
		this.scoreIncoming4 = scoreIncoming4;
	}

	public String getScoreAudio1() {
		return scoreAudio1;
	}

	public void setScoreAudio1(String scoreAudio1) {
		this.scoreAudio1 = scoreAudio1;
	}

	public String getScoreAudio2() {
		return scoreAudio2;
	}

	public void setScoreAudio2(String scoreAudio2) {
		this.scoreAudio2 = scoreAudio2;
	}

	public String getScoreAudio3() {
		return scoreAudio3;
	}

	public void setScoreAudio3(String scoreAudio3) {
		this.scoreAudio3 = scoreAudio3;
	}

	public String getScoreAudio4() {
		return scoreAudio4;
	}

	public void setScoreAudio4(String scoreAudio4) {
		this.scoreAudio4 = scoreAudio4;
	}

	public String getAudio6() {
		return audio6;
	}

	public void setAudio6(String audio6) {
		this.audio6 = audio6;
	}

	public String getScorerules() {
		return scorerules;
	}

	public void setScorerules(String scorerules) {
		this.scorerules = scorerules;
	}

	public String getScoreIncomingColor4() {
		return scoreIncomingColor4;
	}

	public void setScoreIncomingColor4(String scoreIncomingColor4) {
		this.scoreIncomingColor4 = scoreIncomingColor4;
	}

	/**
	 * Returns the live list, so adding or removing children through it changes this record's
	 * subtree.
	 */
	public List<ActivityJFGL7Bean> getScoreNext() {
		return scoreNext;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show up here.
	 */
	public void setScoreNext(List<ActivityJFGL7Bean> scoreNext) {
		this.scoreNext = scoreNext;
	}

	public List<String> getScoreTask() {
		return scoreTask;
	}

	public void setScoreTask(List<String> scoreTask) {
		this.scoreTask = scoreTask;
	}

	public List<String> getScoreImgs1() {
		return scoreImgs1;
	}

	public void setScoreImgs1(List<String> scoreImgs1) {
		this.scoreImgs1 = scoreImgs1;
	}

	public List<String> getScoreImgs2() {
		return scoreImgs2;
	}

	public void setScoreImgs2(List<String> scoreImgs2) {
		this.scoreImgs2 = scoreImgs2;
	}

	public List<String> getScoreImgs3() {
		return scoreImgs3;
	}

	public void setScoreImgs3(List<String> scoreImgs3) {
		this.scoreImgs3 = scoreImgs3;
	}

	public List<String> getScoreImgs4() {
		return scoreImgs4;
	}

	public void setScoreImgs4(List<String> scoreImgs4) {
		this.scoreImgs4 = scoreImgs4;
	}

	public List<String> getImg6() {
		return img6;
	}

	public void setImg6(List<String> img6) {
		this.img6 = img6;
	}

	public String getCheck_name() {
		return check_name;
	}

	public void setCheck_name(String check_name) {
		this.check_name = check_name;
	}

	public String getCheck_call() {
		return check_call;
	}

	public void setCheck_call(String check_call) {
		this.check_call = check_call;
	}

	public String getAudit_name() {
		return audit_name;
	}

	public void setAudit_name(String audit_name) {
		this.audit_name = audit_name;
	}

	public String getAudit_call() {
		return audit_call;
	}

	public void setAudit_call(String audit_call) {
		this.audit_call = audit_call;
	}

	public String getReview_name() {
		return review_name;
	}

	public void setReview_name(String review_name) {
		this.review_name = review_name;
	}

	public String getReview_call() {
		return review_call;
	}

	public void setReview_call(String review_call) {
		this.review_call = review_call;
	}

	/**
	 * Declared after the methods but still ordinary instance fields: they start null and are
	 * serialized like the rest, since field position in a class has no effect.
	 */
	String scoreText5;
	String scoreAudio5;
	private List<String> scoreImgs5;

	public String getScoreText5() {
		return scoreText5;
	}

	public void setScoreText5(String scoreText5) {
		this.scoreText5 = scoreText5;
	}

	public String getScoreAudio5() {
		return scoreAudio5;
	}

	public void setScoreAudio5(String scoreAudio5) {
		this.scoreAudio5 = scoreAudio5;
	}

	public List<String> getScoreImgs5() {
		return scoreImgs5;
	}

	public void setScoreImgs5(List<String> scoreImgs5) {
		this.scoreImgs5 = scoreImgs5;
	}

	/**
	 * Package-private like the check, audit and review fields, and null until set.
	 */
	String value;

	/**
	 * Like the image lists, it must hold a serializable list for the whole record to serialize.
	 */
	private List<String> show;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<String> getShow() {
		return show;
	}

	public void setShow(List<String> show) {
		this.show = show;
	}



}
