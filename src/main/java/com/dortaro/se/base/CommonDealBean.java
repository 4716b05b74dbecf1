/*
 * Serializable response holder covering several alternative success, message and status field
 * names.
 */
package com.dortaro.se.base;

import java.io.Serializable;

public class CommonDealBean implements Serializable {

    public boolean success;
    public String msg;
    public String flag;
    public int code;
    public String statu;
    public String message;
    public int status;

}
