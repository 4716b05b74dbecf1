/*
 * Single-method callback interface whose implementers receive finishDel.
 */
package com.dortaro.se.module.discuss.listener;

public interface DisscussListener {
    void finishDel();
}
