/*
 * Request parameters for answering one vote question. They name the college, term, course, vote,
 * vote instance and question, and list the chosen option ids. Only setters exist, so it is filled
 * field by field, and nothing in this class reads the values back.
 */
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

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setVoteInstanceId(String voteInstanceId) {
        this.voteInstanceId = voteInstanceId;
    }

    public void setVoteQuestionId(String voteQuestionId) {
        this.voteQuestionId = voteQuestionId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * The list is kept by reference, so later changes to it are seen here.
     */
    public void setOptionIdList(List<String> optionIdList) {
        this.optionIdList = optionIdList;
    }
}
