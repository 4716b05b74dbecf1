/*
 * Carries one of seven distinct return/back method codes in mMethod, so receivers can switch on
 * the value.
 */
package com.dortaro.se.event;

public class OnBackEvent {
    public static final int loginout=1 ;// 退出
    public static final int reset=2;
    public static final int sendCommit=3;//提交后完成考试构建
    public static final int registFinish=4;
    public static final int gestureBack=5;
    public static final int voteBack=6;//投票再次返回
    /**
     * BarrageActivity posts this code on EventBus after a barrage is sent successfully.
     */
    public static final int barrageBack=7;//弹幕
    public int mMethod;


    public OnBackEvent(int method) {
        this.mMethod = method;
    }
}
