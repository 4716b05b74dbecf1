/*
 * Holds an event method code, sendNeuPic being the only one defined, together with a state value.
 */
package com.dortaro.se.event;

public class NeuPicEvent {
    public static final int sendNeuPic=1;//显示虚拟人状态
    public int mMethod;
    public int state;//状态

    public NeuPicEvent(int method, int state) {
        this.mMethod = method;
        this.state = state;
    }

}
