/*
 * Bundles a method code with an exam id and an exam state; the three codes tell restoring, locking
 * and finishing apart.
 */
package com.dortaro.se.event;

public class OnExamineProcessState {
    public static final int restateState = 1;//回复过程状态
    public static final int examinLockState = 2;//锁定过程状态
    public static final int examinFinish = 3;//考试结束监听

    public int mMethod;
    public String id;//考试id
    public int state;//考试状态 0进行中 2 终止考试

    public OnExamineProcessState(int method, String id, int state) {
        this.mMethod = method;
        this.id = id;
        this.state = state;
    }
}
