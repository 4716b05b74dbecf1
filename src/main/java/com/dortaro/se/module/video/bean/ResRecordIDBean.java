/*
 * Response model whose data object carries one record log id; data is null when the response has
 * none.
 */
package com.dortaro.se.module.video.bean;

public class ResRecordIDBean {
    private DataDTO data;
    public static class DataDTO {
        private String resRecordLogId;

        public String getResRecordLogId() {
            return resRecordLogId;
        }

    }


    public DataDTO getData() {
        return data;
    }
}
