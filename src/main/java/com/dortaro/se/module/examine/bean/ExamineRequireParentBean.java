/*
 * Groups a list of ExamineSaveParam entries with candidate, college and arrangement ids. All four
 * values are stored and returned exactly as given, without any checks.
 */
package com.dortaro.se.module.examine.bean;

import java.io.Serializable;
import java.util.List;

public class ExamineRequireParentBean implements Serializable {
    /**
     * The setter keeps the caller's list reference itself, so later changes to that list show
     * through getStudentAnswerList.
     */
    private List<ExamineSaveParam> studentAnswerList;
    private String candidateId;
    private String collegeId;
    private String arrangementId;

    public String getCandidateId() {
        return candidateId;
    }

    public void setCandidateId(String candidateId) {
        this.candidateId = candidateId;
    }

    public String getCollegeId() {
        return collegeId;
    }

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public String getArrangementId() {
        return arrangementId;
    }

    public void setArrangementId(String arrangementId) {
        this.arrangementId = arrangementId;
    }

    public List<ExamineSaveParam> getStudentAnswerList() {
        return studentAnswerList;
    }

    public void setStudentAnswerList(List<ExamineSaveParam> studentAnswerList) {
        this.studentAnswerList = studentAnswerList;
    }
}
