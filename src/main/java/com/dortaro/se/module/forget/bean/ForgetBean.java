/*
 * An account found for a password reset: a user id and its mobile number, both read-only.
 */
package com.dortaro.se.module.forget.bean;

import java.io.Serializable;

public class ForgetBean implements Serializable {
    private String userId;
    private String mobile;

    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }
}
