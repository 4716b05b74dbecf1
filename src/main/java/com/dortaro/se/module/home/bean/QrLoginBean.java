/*
 * A reply carrying a single, read-only qrCode string.
 */
package com.dortaro.se.module.home.bean;

public class QrLoginBean {
    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }
}
