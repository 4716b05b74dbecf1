/*
 * A reply listing course entries. Each DataDTO carries ids, a calendar name and an int living
 * code, all read through getters. It also has two fields the client sets itself: a showItem flag
 * and an attached CourseInfoItemBean.
 */
package com.dortaro.se.module.course.bean;

import java.io.Serializable;
import java.util.List;

public class CourseInfoBean implements Serializable {
    private List<DataDTO> data;
    public static class DataDTO implements Serializable {
        private String id;
        private String calendarId;
        private String calendarName;
        private int living;
        private String arrangeId;
        private String courseId;
        /**
         * Marked transient, so Java serialization of this Serializable row drops both fields, and
         * a default Gson skips them too. After any such round trip they come back as false and
         * null.
         */
        private transient boolean showItem;
        private transient CourseInfoItemBean defineBean;

        public String getId() {
            return id;
        }

        public String getCalendarId() {
            return calendarId;
        }

        public String getCalendarName() {
            return calendarName;
        }

        public int getLiving() {
            return living;
        }

        public String getArrangeId() {
            return arrangeId;
        }

        public String getCourseId() {
            return courseId;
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


    public List<DataDTO> getData() {
        return data;
    }
}
