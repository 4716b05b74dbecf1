package com.dortaro.se.module.course.bean;

import java.io.Serializable;
import java.util.List;

public class CourseInfoBean implements Serializable {
    private int code;
    private String msg;
    private List<DataDTO> data;
    public static class DataDTO implements Serializable {
        private String id;
        private String calendarId;
        private String calendarName;
        private int living;
        private String arrangeId;
        private String courseId;
        private transient boolean showItem;
        private transient CourseInfoItemBean defineBean;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCalendarId() {
            return calendarId;
        }

        public void setCalendarId(String calendarId) {
            this.calendarId = calendarId;
        }

        public String getCalendarName() {
            return calendarName;
        }

        public void setCalendarName(String calendarName) {
            this.calendarName = calendarName;
        }

        public int getLiving() {
            return living;
        }

        public void setLiving(int living) {
            this.living = living;
        }

        public String getArrangeId() {
            return arrangeId;
        }

        public void setArrangeId(String arrangeId) {
            this.arrangeId = arrangeId;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public boolean isShowItem() {
            return showItem;
        }

        public void setShowItem(boolean showItem) {
            this.showItem = showItem;
        }

        public CourseInfoItemBean getDefineBean() {
            return defineBean;
        }

        public void setDefineBean(CourseInfoItemBean defineBean) {
            this.defineBean = defineBean;
        }

    }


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

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }
}
