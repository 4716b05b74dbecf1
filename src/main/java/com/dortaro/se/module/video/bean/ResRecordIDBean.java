package com.dortaro.se.module.video.bean;

public class ResRecordIDBean {
    private int code;
    private DataDTO data;
    public static class DataDTO {
        private String resRecordLogId;

        public String getResRecordLogId() {
            return resRecordLogId;
        }

        public void setResRecordLogId(String resRecordLogId) {
            this.resRecordLogId = resRecordLogId;
        }

    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }
}
