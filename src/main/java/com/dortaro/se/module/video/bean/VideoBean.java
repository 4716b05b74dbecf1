/*
 * Serializable holder for two strings, codeType and vlocalPath, with plain getters and setters;
 * both stay null until set and no value is checked.
 */
package com.dortaro.se.module.video.bean;

import java.io.Serializable;

public class VideoBean implements Serializable {

    private String codeType;
    private String vlocalPath;

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getVlocalPath() {
        return vlocalPath;
    }

    public void setVlocalPath(String vlocalPath) {
        this.vlocalPath = vlocalPath;
    }
}
