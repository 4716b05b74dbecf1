package com.dortaro.se.module.login.model;

import java.io.Serializable;

/**
 * One school from the lookup, filled by Gson in RegisterChoiseActivity. It holds the id, the
 * display name and a separate display id, which registration sends first.
 */
public class CollegeBean implements Serializable {
    private String collegeId;
    private String collegeName;
    private String collegeDisplayId;

    public String getCollegeId() {
        return collegeId;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public String getCollegeDisplayId() {
        return collegeDisplayId;
    }
}
