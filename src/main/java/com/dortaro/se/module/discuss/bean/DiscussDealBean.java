/*
 * Result of a discussion action: a message and a boolean data flag, which is false when absent.
 */
package com.dortaro.se.module.discuss.bean;

public class DiscussDealBean {
    private String msg;
    private boolean data;

    public String getMsg() {
        return msg;
    }

    public boolean isData() {
        return data;
    }
}
