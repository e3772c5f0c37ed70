/*
 * Carries one question and one answer to it in a single object: the prompt, options, media and
 * category of the question, and the responder's content, choices, media and feedback. Question
 * fields (test prefix) and answer fields (answer prefix) are independent, and nothing here fills
 * one set from the other. Each getter returns whatever its setter last stored, or null. Type, time
 * and category id stay strings and are never parsed.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

/**
 *     问题实体类
 */
public class QuestionEntity implements Serializable {

    /**
     * Fixed so that Java does not compute a version from the class shape; changing this number
     * makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = -1483468381084539011L;
    private String testId;  //问题id
    private String answerId;  //回答id
    private String testTopic;   //问题题目
    private String testAnalysis; //问题的解析
    private String testType;    //问题的题型
    private String testTypeExplain;  //问题题型的备注
    /**
     * This field is a single string, while answerCorrect below is a list. No code here converts
     * between the two or checks that they agree.
     */
    private String testCorrect; //问题的正确答案
    private List<String> testImg;  //问题的图片
    private String testBlvideo; //问题的视频
    private String testTime;    //问题的时间
    private String testCategoryid; //问题的目录
    private String answerVideo; //回答的视频
    private String answerAudio;//回答的音频
    private String answerFinish;//回答的加油表情
    private String answerAnswer;  //回答的内容
    private String answerEvaluate; //回答的评论
    private String answerCorrectAudio;//回答的正确语音
    private String answerStudentName; //回答人的名字
    /**
     * The option, choice, image and correct-answer lists are held by reference: setters keep the
     * list passed in, and getters hand back that same list.
     */
    private List<String> testOption; //问题的选项
    /**
     * Nothing here checks that these choices appear in testOption or compares them with either
     * correct-answer field.
     */
    private List<String> testUserAnswer; //回答的用户选项
    private List<String> answerAnswerImg; //回答的图片
    private List<String> answerCorrect; //回答的正确答案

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

    /**
     * Returns the stored list itself, not a copy. It is null until setTestImg is called, so
     * callers that iterate over it must check for null first.
     */
    public List<String> getTestImg() {
        return testImg;
    }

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

    public List<String> getTestOption() {
        return testOption;
    }

    public void setTestOption(List<String> testOption) {
        this.testOption = testOption;
    }

    public List<String> getTestUserAnswer() {
        return testUserAnswer;
    }

    public void setTestUserAnswer(List<String> testUserAnswer) {
        this.testUserAnswer = testUserAnswer;
    }

    public List<String> getAnswerAnswerImg() {
        return answerAnswerImg;
    }

    public void setAnswerAnswerImg(List<String> answerAnswerImg) {
        this.answerAnswerImg = answerAnswerImg;
    }

    public List<String> getAnswerCorrect() {
        return answerCorrect;
    }

    /**
     * For the entity to serialize, every list stored in it must be a Serializable implementation.
     * ArrayList qualifies, but a subList view of an ArrayList does not, and storing one makes
     * writing fail with NotSerializableException.
     */
    public void setAnswerCorrect(List<String> answerCorrect) {
        this.answerCorrect = answerCorrect;
    }
}
