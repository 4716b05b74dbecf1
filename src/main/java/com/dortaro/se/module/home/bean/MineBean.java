package com.dortaro.se.module.home.bean;

import java.io.Serializable;

/**
 * A user profile. The identity fields are read-only, while avatar, email and mobile have setters,
 * so an edit to one of them can be applied to the held object without reloading the others.
 * Strings the reply omits stay null.
 */
public class MineBean implements Serializable {
    private String userId;
    private String realName;
    private String sysCode;
    private String avatar;
    private String email;
    private String mobile;
    private String collegeName;

    public String getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }

    public String getSysCode() {
        return sysCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCollegeName() {
        return collegeName;
    }
}
