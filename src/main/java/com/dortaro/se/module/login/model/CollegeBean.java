package com.dortaro.se.module.login.model;

import java.io.Serializable;

public class CollegeBean implements Serializable {
    private String collegeId;
    private String collegeName;
    private String collegeDisplayId;

    public String getCollegeId() {
        return collegeId;
    }

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public String getCollegeDisplayId() {
        return collegeDisplayId;
    }

    public void setCollegeDisplayId(String collegeDisplayId) {
        this.collegeDisplayId = collegeDisplayId;
    }
}
