/*
 * Holds one record of question, answer, course and topic data as plain fields in a Serializable
 * bean. Every field is a package-private String or List<String> with a getter and a setter that
 * only read or assign it. Nothing is checked, converted or derived here. Fields start as null and
 * stay null until their setter runs, so readers must expect null for anything the producer of a
 * record did not fill. Flags, codes, counts, ids and times are all kept as text, including the
 * numeric ones.
 */
package com.elvolia.serializable;

import java.io.Serializable;
import java.util.List;

public class XXCZ implements Serializable {
    /**
     * Fixed at 1L, so adding or removing fields keeps the stream id. Under default Java
     * serialization an older stream still reads back: fields it lacks are left null, and fields it
     * has that this class lacks are dropped.
     */
    private static final long serialVersionUID = 1L;
 //答题情况
    String testId;//试题id
	String testTopic;//题干
    String testAnalysis;//答案解析
    String testType;//题型
    String testTypeExplain;//题型简介
    /**
     * The list fields hold whatever list object the setter received. For serialization to succeed,
     * that list must itself be serializable, as ArrayList is.
     */
    List<String>testOption;//答案
    String testCorrect;//正确答案
    List<String>testUserAnswer;//用户答案
    List<String>testImg;//题干配图
    /**
     * Codes like this one are strings, so a check must compare text, for example
     * "1".equals(getTestBlvideo()), not an int.
     */
    String testBlvideo;//标识是否有视频解析0-没有1-有视频解析
    String time;//做题时长
    String correc;//是否正确
    String r_id;//用户创建的挑战赛答题时为0，官方为专题id ,用户做基础练习时为0,
    String u_id;//用户id
    String testTime;

//模拟题
	String testCategoryid;//试题专题id
	String user_realname;//用户名
	String student_id;// 用户课程管理关联表id
	String teacher_id;// 老师所属用户id
	String challenge_pid;// 点赞的id

  /**
   * 课程详情
   */
  String    c_id;
  /**
   * The course fields share the object with the question fields, and nothing here ties the groups
   * together. Which group is filled depends only on what the producer set.
   */
  String    c_thumbnail;
  String    c_brief;//课程名 、有时候是试题简介
  String    c_people;//购买人数

  String    c_title;
  /*
  * 主题*/
  String    d_id;
  String    d_test;// 是否做过
  String    d_title;//主题名

    /**
     * A count kept as text: parse it before any arithmetic, and expect null when it is unset.
     */
    String count;//答案数量
    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_thumbnail() {
        return c_thumbnail;
    }

    public void setC_thumbnail(String c_thumbnail) {
        this.c_thumbnail = c_thumbnail;
    }

    public String getC_brief() {
        return c_brief;
    }

    public void setC_brief(String c_brief) {
        this.c_brief = c_brief;
    }

    public String getC_people() {
        return c_people;
    }

    public void setC_people(String c_people) {
        this.c_people = c_people;
    }

    public String getC_title() {
        return c_title;
    }

    public void setC_title(String c_title) {
        this.c_title = c_title;
    }

    public String getD_id() {
        return d_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public String getD_test() {
        return d_test;
    }

    public void setD_test(String d_test) {
        this.d_test = d_test;
    }

    public String getD_title() {
        return d_title;
    }

    public void setD_title(String d_title) {
        this.d_title = d_title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestTopic() {
        return testTopic;
    }

    public void setTestTopic(String testTopic) {
        this.testTopic = testTopic;
    }

    public String getTestAnalysis() {
        return testAnalysis;
    }

    public void setTestAnalysis(String testAnalysis) {
        this.testAnalysis = testAnalysis;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getTestTypeExplain() {
        return testTypeExplain;
    }

    public void setTestTypeExplain(String testTypeExplain) {
        this.testTypeExplain = testTypeExplain;
    }

    public List<String> getTestOption() {
        return testOption;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getTestOption, and changes made through the getter show up for the caller.
     */
    public void setTestOption(List<String> testOption) {
        this.testOption = testOption;
    }

    public String getTestCorrect() {
        return testCorrect;
    }

    public void setTestCorrect(String testCorrect) {
        this.testCorrect = testCorrect;
    }

    public List<String> getTestUserAnswer() {
        return testUserAnswer;
    }

    /**
     * Shares the reference in the same way as setTestOption; the user's answer list is not copied.
     */
    public void setTestUserAnswer(List<String> testUserAnswer) {
        this.testUserAnswer = testUserAnswer;
    }

    public List<String> getTestImg() {
        return testImg;
    }

    /**
     * The image list is likewise kept by reference, and getTestImg returns null until this setter
     * runs.
     */
    public void setTestImg(List<String> testImg) {
        this.testImg = testImg;
    }

    public String getTestBlvideo() {
        return testBlvideo;
    }

    public void setTestBlvideo(String testBlvideo) {
        this.testBlvideo = testBlvideo;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public String getTestCategoryid() {
        return testCategoryid;
    }

    public void setTestCategoryid(String testCategoryid) {
        this.testCategoryid = testCategoryid;
    }

    public String getUser_realname() {
        return user_realname;
    }

    public void setUser_realname(String user_realname) {
        this.user_realname = user_realname;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getChallenge_pid() {
        return challenge_pid;
    }

    public void setChallenge_pid(String challenge_pid) {
        this.challenge_pid = challenge_pid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCorrec() {
        return correc;
    }

    public void setCorrec(String correc) {
        this.correc = correc;
    }

    public String getR_id() {
        return r_id;
    }

    public void setR_id(String r_id) {
        this.r_id = r_id;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    /**
     * Declared after the accessors above but otherwise like the other fields: package-private and
     * null until set.
     */
    String answerAnswer;//回答	== 2 || == 3 单选结果为A多选为A,B
	String answerEvaluate;//评价
	String answerWrong;//错题改正
	String answerAnswerImg;//回答配图
	String answerId;//回答id
	String answerVideo;//回答视频地址
	String answerAudio;//语音
	String answerFinish;//完成情况 0-未完成1-完成
	String answerCorrect;//是否正确 == 0错误== 1正确== 2 || == 3答题正确 || == 5没有评价
	String answerWorkid;//试题编号
	String answerDiscuss;//是否可以讨论 0-没有答案1-可以讨论
	String auditType;//试题状态 == 1老师通过

	public String getAnswerAnswer() {
		return answerAnswer;
	}

	public void setAnswerAnswer(String answerAnswer) {
		this.answerAnswer = answerAnswer;
	}

	public String getAnswerEvaluate() {
		return answerEvaluate;
	}

	public void setAnswerEvaluate(String answerEvaluate) {
		this.answerEvaluate = answerEvaluate;
	}

	public String getAnswerWrong() {
		return answerWrong;
	}

	public void setAnswerWrong(String answerWrong) {
		this.answerWrong = answerWrong;
	}

	public String getAnswerAnswerImg() {
		return answerAnswerImg;
	}

	public void setAnswerAnswerImg(String answerAnswerImg) {
		this.answerAnswerImg = answerAnswerImg;
	}

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public String getAnswerVideo() {
		return answerVideo;
	}

	public void setAnswerVideo(String answerVideo) {
		this.answerVideo = answerVideo;
	}

	public String getAnswerAudio() {
		return answerAudio;
	}

	public void setAnswerAudio(String answerAudio) {
		this.answerAudio = answerAudio;
	}

	public String getAnswerFinish() {
		return answerFinish;
	}

	public void setAnswerFinish(String answerFinish) {
		this.answerFinish = answerFinish;
	}

	public String getAnswerCorrect() {
		return answerCorrect;
	}

	public void setAnswerCorrect(String answerCorrect) {
		this.answerCorrect = answerCorrect;
	}

	public String getAnswerWorkid() {
		return answerWorkid;
	}

	public void setAnswerWorkid(String answerWorkid) {
		this.answerWorkid = answerWorkid;
	}

	public String getAnswerDiscuss() {
		return answerDiscuss;
	}

	public void setAnswerDiscuss(String answerDiscuss) {
		this.answerDiscuss = answerDiscuss;
	}

	public String getAuditType() {
		return auditType;
	}

	public void setAuditType(String auditType) {
		this.auditType = auditType;
	}
}
