/*
 * Holds one exercise question together with one user's answer to it, as a Serializable set of
 * values with a getter and a setter per field and no other logic. Question data (title, analysis,
 * type, correct answer, options, images, video) and answer data (answer text, answer images,
 * audio, video, evaluation, review audio, student name) sit side by side, so one instance carries
 * both. Every field stays null until its setter runs. Nothing here validates, converts or links
 * one field to another.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 每个练习的题
 */
public class ActivityTopicBean implements Serializable {

    /**
     * Fixed stream version id. Keeping it lets instances serialized earlier still load after
     * compatible member changes; changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1483468381084539011L;

    /**
     * testId and answerId identify the question and the answer separately, and neither setter
     * touches the other id.
     */
    private String testId;  // 测试ID
    private String answerId;
    private String testTopic; // 测试题目标题
    private String testAnalysis; // 测试题目解析
    private String testType; // 测试类型
    private String testTypeExplain; // 测试类型说明
    /**
     * The correct answer is held here as one String, apart from the answerCorrect list further
     * down; nothing in the class keeps the two in step.
     */
    private String testCorrect; // 答案
    /**
     * Lists in this class are kept by reference. A list passed to a setter or taken from a getter
     * is the bean's own list, so later changes to it show up here.
     */
    private List<String> testImg; // 测试图片
    private String testBlvideo; // 测试视频
    private String testTime; // 添加时间
    private String testCategoryid; // 测试栏目ID
    private String answerVideo; // 答题视频
    private String answerAudio; // 答题音频
    private String answerFinish;// 答题完成情况
    /**
     * The answer text is a single String, and the multi-choice list testUserAnswer and the
     * answerAnswerImg image list are separate fields that are not derived from it.
     */
    private String answerAnswer; // 用户回答
    /**
     * The evaluation is text, so any numeric score must be parsed by the caller, who must also
     * handle null and non-numeric values.
     */
    private String answerEvaluate; // 测试后的评分
    private String answerCorrectAudio; // 点评音频
    private String answerStudentName;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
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

    public String getTestCorrect() {
        return testCorrect;
    }

    public void setTestCorrect(String testCorrect) {
        this.testCorrect = testCorrect;
    }

    public List<String> getTestImg() {
        return testImg;
    }

    /**
     * Stores the caller's list itself rather than a copy, replacing any earlier reference.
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

    public String getAnswerCorrectAudio() {
        return answerCorrectAudio;
    }

    public void setAnswerCorrectAudio(String answerCorrectAudio) {
        this.answerCorrectAudio = answerCorrectAudio;
    }

    public String getAnswerStudentName() {
        return answerStudentName;
    }

    public void setAnswerStudentName(String answerStudentName) {
        this.answerStudentName = answerStudentName;
    }

    //选择题选项
    private List<String> testOption;

    /**
     * Returns the stored option list, or null if it was never set, so callers that loop over the
     * options need a null check first.
     */
    public List<String> getTestOption() {
        return testOption;
    }

    public void setTestOption(List<String> testOption) {
        this.testOption = testOption;
    }

    //多个答案相连（多选题）
    private List<String> testUserAnswer;

    public List<String> getTestUserAnswer() {
        return testUserAnswer;
    }

    /**
     * Replaces the whole list reference. There is no add method, so to record one more selection a
     * caller either changes the list from the getter or passes in a new list.
     */
    public void setTestUserAnswer(List<String> testUserAnswer) {
        this.testUserAnswer = testUserAnswer;
    }

    //图片答案
    private List<String> answerAnswerImg;

    public List<String> getAnswerAnswerImg() {
        return answerAnswerImg;
    }

    public void setAnswerAnswerImg(List<String> answerAnswerImg) {
        this.answerAnswerImg = answerAnswerImg;
    }

    /**
     * Unlike the single-String testCorrect, this is a list. Both can be filled at once, and the
     * class does not reconcile them.
     */
    private List<String> answerCorrect;

    public List<String> getAnswerCorrect() {
        return answerCorrect;
    }

    public void setAnswerCorrect(List<String> answerCorrect) {
        this.answerCorrect = answerCorrect;
    }
}
