/*
 * Holds a status code, a message, an intercepted flag and a nested DataDTO with learning progress
 * values, all reached through plain getters and setters with no checks. Both the outer class and
 * DataDTO implement Serializable, so a whole instance, including its data object, can go through
 * Java serialization.
 */
package com.dortaro.se.module.video.bean;

import java.io.Serializable;

public class LearnProcessBean implements Serializable {

    private int code;
    private String msg;
    private boolean intercepted;
    /**
     * Stays null until setData is called, so callers must check getData before reading any
     * progress value.
     */
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isIntercepted() {
        return intercepted;
    }

    public void setIntercepted(boolean intercepted) {
        this.intercepted = intercepted;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * The three progress values and the two durations are kept as strings, so callers must parse
     * them before any arithmetic. isDrag and learningState are plain ints, and nothing here limits
     * their range.
     */
    public static class DataDTO implements Serializable {

        private int isDrag;
        private int learningState;
        private String listenDuration;
        private String listenProgress;
        private String watchProgress;
        private String watchMaxProgress;
        private String watchDuration;

        public int getIsDrag() {
            return isDrag;
        }

        public void setIsDrag(int isDrag) {
            this.isDrag = isDrag;
        }

        public int getLearningState() {
            return learningState;
        }

        public void setLearningState(int learningState) {
            this.learningState = learningState;
        }

        public String getWatchProgress() {
            return watchProgress;
        }

        public void setWatchProgress(String watchProgress) {
            this.watchProgress = watchProgress;
        }

        public String getWatchMaxProgress() {
            return watchMaxProgress;
        }

        public void setWatchMaxProgress(String watchMaxProgress) {
            this.watchMaxProgress = watchMaxProgress;
        }

        public String getListenProgress() {
            return listenProgress;
        }

        public String getWatchDuration() {
            return watchDuration;
        }

        public void setWatchDuration(String watchDuration) {
            this.watchDuration = watchDuration;
        }

        public String getListenDuration() {
            return listenDuration;
        }

        public void setListenProgress(String listenProgress) {
            this.listenProgress = listenProgress;
        }

        public void setListenDuration(String listenDuration) {
            this.listenDuration = listenDuration;
        }
    }
}
