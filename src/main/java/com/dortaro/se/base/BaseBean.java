/*
 * Serializable response holder with a message text and an integer state.
 */
package com.dortaro.se.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public String message;
    public int state;
}
