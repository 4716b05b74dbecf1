/*
 * A reply naming one clicked item: data holds an id and a clickId, and data itself is null when
 * the reply carries none.
 */
package com.dortaro.se.module.course.bean;

public class CourseLastClick {
    private DataDTO data;
    public static class DataDTO {
        private String id;
        private String clickId;

        public String getId() {
            return id;
        }

        public String getClickId() {
            return clickId;
        }

    }


    public DataDTO getData() {
        return data;
    }
}
