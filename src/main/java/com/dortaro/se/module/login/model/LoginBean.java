package com.dortaro.se.module.login.model;

import java.io.Serializable;

/**
 * Session data from a login. Token, user and college ids, name, system code and roles are
 * read-only. localname and localpwd have setters, so their values can be set by the client after
 * loading.
 */
public class LoginBean implements Serializable {
    /**
     * A public field with no accessor; it stays false unless something assigns it.
     */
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

    public String getUserId() {
        return userId;
    }

    public String getCollegeId() {
        return collegeId;
    }

    public String getCollegeDisplayName() {
        return collegeDisplayName;
    }

    public String getRealName() {
        return realName;
    }

    public String getSysCode() {
        return sysCode;
    }

    public String getRoles() {
        return roles;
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
