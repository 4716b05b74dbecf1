/*
 * Request body for saving one answer: college id, record id, the answer text or an answer URL, and
 * the question type. Nothing can be read back, unset strings stay null, and questionType stays 0.
 */
package com.dortaro.se.module.examine.bean;

import java.io.Serializable;

public class ExamineSaveParam implements Serializable {
    private String collegeId;
    private String id;
    private String candidateAnswer;
    private String answerUrl;
    private int questionType;

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCandidateAnswer(String candidateAnswer) {
        this.candidateAnswer = candidateAnswer;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
}
