package com.dortaro.se.module.login.model;

import java.io.Serializable;

public class LoginBean implements Serializable {
    public boolean isLogin;
    private String accessToken;
    private String userId;
    private String collegeId;
    private String collegeDisplayName;
    private String realName;
    private String sysCode;
    private String roles;
    private String localname;
    private String localpwd;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCollegeId() {
        return collegeId;
    }

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public String getCollegeDisplayName() {
        return collegeDisplayName;
    }

    public void setCollegeDisplayName(String collegeDisplayName) {
        this.collegeDisplayName = collegeDisplayName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getLocalname() {
        return localname;
    }

    public void setLocalname(String localname) {
        this.localname = localname;
    }

    public String getLocalpwd() {
        return localpwd;
    }

    public void setLocalpwd(String localpwd) {
        this.localpwd = localpwd;
    }
}
