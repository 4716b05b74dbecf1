/*
 * Empty Serializable class with no fields or methods, so it serves only as a type.
 */
package com.dortaro.se.module.user.model;

import java.io.Serializable;

public class UserBean implements Serializable {
}
