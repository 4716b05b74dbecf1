/*
 * A nested reply of course resources. data is a list of groups, and each group holds ChildrenDTO
 * entries, each describing one resource with its ids, int type codes and learning progress. Most
 * fields are read-only, but resState, learningState and learningTime have setters, so a loaded
 * entry's state can be changed in place without refetching the list.
 */
package com.dortaro.se.module.course.bean;

import java.io.Serializable;
import java.util.List;

public class CourseInfoItemBean implements Serializable {
    private List<DataDTO> data;
    public static class DataDTO implements Serializable {
        private List<ChildrenDTO> children;
        /**
         * Int codes default to 0 and string ids to null when the reply omits them, so a caller
         * comparing codes must allow for 0 meaning "absent".
         */
        public static class ChildrenDTO implements Serializable {
            private String id;
            private String resId;
            private String resName;
            private int resType;
            private int docType;
            private int resState;
            private int learningState;
            /**
             * learningTime is kept as the reply's text and not parsed into a number or a date, so
             * any arithmetic on it needs the caller to parse it first.
             */
            private String learningTime;
            private int isAssess;
            private int isDrag;
            private String packageId;
            private String testId;
            private String arrangeId;
            private String calendarId;
            private String teachClassId;
            private String courseId;
            private String teacherId;

            public String getId() {
                return id;
            }

            public String getResId() {
                return resId;
            }

            public String getResName() {
                return resName;
            }

            public int getResType() {
                return resType;
            }

            public int getDocType() {
                return docType;
            }

            public int getResState() {
                return resState;
            }

            public void setResState(int resState) {
                this.resState = resState;
            }

            public int getLearningState() {
                return learningState;
            }

            public void setLearningState(int learningState) {
                this.learningState = learningState;
            }

            public String getLearningTime() {
                return learningTime;
            }

            public void setLearningTime(String learningTime) {
                this.learningTime = learningTime;
            }

            public int getIsAssess() {
                return isAssess;
            }

            public int getIsDrag() {
                return isDrag;
            }

            public String getPackageId() {
                return packageId;
            }

            public String getTestId() {
                return testId;
            }

            public String getArrangeId() {
                return arrangeId;
            }

            public String getCalendarId() {
                return calendarId;
            }

            public String getTeachClassId() {
                return teachClassId;
            }

            public String getCourseId() {
                return courseId;
            }

            public String getTeacherId() {
                return teacherId;
            }

        }


        /**
         * May be null when a group's reply has no children list, so check for null before
         * iterating.
         */
        public List<ChildrenDTO> getChildren() {
            return children;
        }

    }


    public List<DataDTO> getData() {
        return data;
    }
}
