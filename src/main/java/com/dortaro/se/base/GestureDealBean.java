/*
 * Serializable response holder whose data field is a single boolean result.
 */
package com.dortaro.se.base;

import java.io.Serializable;

public class GestureDealBean implements Serializable {
    public int code;
    public String message;
    public String statu;
    public boolean data;
    public int status;
}
