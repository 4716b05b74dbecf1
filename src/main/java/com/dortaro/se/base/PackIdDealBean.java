/*
 * A reply wrapper with a single string data field, read only through getData.
 */
package com.dortaro.se.base;

import java.io.Serializable;

public class PackIdDealBean implements Serializable {
    private String data;

    public String getData() {
        return data;
    }
}
