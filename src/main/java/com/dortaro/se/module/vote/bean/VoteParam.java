package com.dortaro.se.module.vote.bean;

import java.util.List;

public class VoteParam {
    private String collegeId;
    private String termId;
    private String voteId;
    private String voteInstanceId;
    private String voteQuestionId;
    private String courseId;
    private List<String> optionIdList;

    public String getCollegeId() {
        return collegeId;
    }

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getVoteInstanceId() {
        return voteInstanceId;
    }

    public void setVoteInstanceId(String voteInstanceId) {
        this.voteInstanceId = voteInstanceId;
    }

    public String getVoteQuestionId() {
        return voteQuestionId;
    }

    public void setVoteQuestionId(String voteQuestionId) {
        this.voteQuestionId = voteQuestionId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public List<String> getOptionIdList() {
        return optionIdList;
    }

    public void setOptionIdList(List<String> optionIdList) {
        this.optionIdList = optionIdList;
    }
}
