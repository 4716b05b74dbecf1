/*
 * Pairs a method code, with returnExamineActivity the only one defined, with a position value.
 */
package com.dortaro.se.event;

public class OnExamineEvent {
    public static final int returnExamineActivity = 1;//跳转到考试结果
    public int mMethod;
    public int postion;

    public OnExamineEvent(int method, int postion) {
        this.mMethod = method;
        this.postion = postion;
    }

}
