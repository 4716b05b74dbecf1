/*
 * Holds a status code, a message, an intercepted flag and a single DataDTO, where ExamineInfoBean
 * holds a list. DataDTO gathers one test's counts of finished and total times, score strings,
 * answer status and several int flags whose meanings come from the field comments. All members are
 * plain accessors that store values as given.
 */
package com.dortaro.se.module.examine.bean;

import java.io.Serializable;
import java.util.List;

public class ExamineRequireBean implements Serializable {
    private int code;
    private String msg;
    private boolean intercepted;
    /**
     * This is one object rather than a list, so callers read getData() directly. It stays null
     * until setData runs.
     */
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isIntercepted() {
        return intercepted;
    }

    public void setIntercepted(boolean intercepted) {
        this.intercepted = intercepted;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        private int allowMobileFlag;
        private int missFlag;
        /**
         * The strategy value and both score fields are strings, so any comparison or sum needs the
         * caller to parse them.
         */
        private String scoreStrategyValue;
        private String testDeadline;
        private int finishedTimes;
        private int totalTimes;
        private String studentScore;
        private String testScore;
        //0 没有提交，1教师没有批阅，2教师已批阅
        private int answerStatus;
        private String answerStatusValue;
        //历史答题记录
        private List<?> historyScoreList;
        //当前场次测试是否结束，0否，1是
        private int testOverFlag;
        //是否是仅客观题测试
        private int pureObjectiveFlag;
        //是否已公布批阅成绩
        private int scorePublishFlag;

        public int getAllowMobileFlag() {
            return allowMobileFlag;
        }

        public void setAllowMobileFlag(int allowMobileFlag) {
            this.allowMobileFlag = allowMobileFlag;
        }

        public int getMissFlag() {
            return missFlag;
        }

        public void setMissFlag(int missFlag) {
            this.missFlag = missFlag;
        }

        public String getScoreStrategyValue() {
            return scoreStrategyValue;
        }

        public void setScoreStrategyValue(String scoreStrategyValue) {
            this.scoreStrategyValue = scoreStrategyValue;
        }

        public String getTestDeadline() {
            return testDeadline;
        }

        public void setTestDeadline(String testDeadline) {
            this.testDeadline = testDeadline;
        }

        public int getFinishedTimes() {
            return finishedTimes;
        }

        public void setFinishedTimes(int finishedTimes) {
            this.finishedTimes = finishedTimes;
        }

        public int getTotalTimes() {
            return totalTimes;
        }

        /**
         * The parameter, spelled totalTImes, fills totalTimes.
         */
        public void setTotalTimes(int totalTImes) {
            this.totalTimes = totalTImes;
        }

        public String getStudentScore() {
            return studentScore;
        }

        /**
         * The parameter is named examScore, but the value is stored in studentScore.
         */
        public void setStudentScore(String examScore) {
            this.studentScore = examScore;
        }

        public String getTestScore() {
            return testScore;
        }

        /**
         * The parameter is named totalScore, but the value is stored in testScore, which
         * getTestScore returns.
         */
        public void setTestScore(String totalScore) {
            this.testScore = totalScore;
        }

        /**
         * An unset status stays 0, which the field comment treats as not submitted. The matching
         * text comes separately from answerStatusValue, and nothing keeps the two in step.
         */
        public int getAnswerStatus() {
            return answerStatus;
        }

        public void setAnswerStatus(int answerStatus) {
            this.answerStatus = answerStatus;
        }

        public String getAnswerStatusValue() {
            return answerStatusValue;
        }

        public void setAnswerStatusValue(String answerStatusValue) {
            this.answerStatusValue = answerStatusValue;
        }

        /**
         * The element type is left open as List<?>, so callers must check and cast each element
         * themselves.
         */
        public List<?> getHistoryScoreList() {
            return historyScoreList;
        }

        public void setHistoryScoreList(List<?> historyScoreList) {
            this.historyScoreList = historyScoreList;
        }

        /**
         * Unset, this stays 0, which the field comment reads as the test not yet over.
         */
        public int getTestOverFlag() {
            return testOverFlag;
        }

        public void setTestOverFlag(int testOverFlag) {
            this.testOverFlag = testOverFlag;
        }

        public int getPureObjectiveFlag() {
            return pureObjectiveFlag;
        }

        public void setPureObjectiveFlag(int pureObjectiveFlag) {
            this.pureObjectiveFlag = pureObjectiveFlag;
        }

        public int getScorePublishFlag() {
            return scorePublishFlag;
        }

        public void setScorePublishFlag(int scorePublishFlag) {
            this.scorePublishFlag = scorePublishFlag;
        }
    }
}
