package com.dortaro.se.module.course.bean;

import java.io.Serializable;
import java.util.List;

public class CourseInfoItemBean implements Serializable {
    private int code;
    private String msg;
    private List<DataDTO> data;
    public static class DataDTO implements Serializable {
        private List<ChildrenDTO> children;
        public static class ChildrenDTO implements Serializable {
            private String id;
            private String resId;
            private String resName;
            private int resType;
            private int docType;
            private int resState;
            private int learningState;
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

            public void setId(String id) {
                this.id = id;
            }

            public String getResId() {
                return resId;
            }

            public void setResId(String resId) {
                this.resId = resId;
            }

            public String getResName() {
                return resName;
            }

            public void setResName(String resName) {
                this.resName = resName;
            }

            public int getResType() {
                return resType;
            }

            public void setResType(int resType) {
                this.resType = resType;
            }

            public int getDocType() {
                return docType;
            }

            public void setDocType(int docType) {
                this.docType = docType;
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

            public void setIsAssess(int isAssess) {
                this.isAssess = isAssess;
            }

            public int getIsDrag() {
                return isDrag;
            }

            public void setIsDrag(int isDrag) {
                this.isDrag = isDrag;
            }

            public String getPackageId() {
                return packageId;
            }

            public void setPackageId(String packageId) {
                this.packageId = packageId;
            }

            public String getTestId() {
                return testId;
            }

            public void setTestId(String testId) {
                this.testId = testId;
            }

            public String getArrangeId() {
                return arrangeId;
            }

            public void setArrangeId(String arrangeId) {
                this.arrangeId = arrangeId;
            }

            public String getCalendarId() {
                return calendarId;
            }

            public void setCalendarId(String calendarId) {
                this.calendarId = calendarId;
            }

            public String getTeachClassId() {
                return teachClassId;
            }

            public void setTeachClassId(String teachClassId) {
                this.teachClassId = teachClassId;
            }

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public void setTeacherId(String teacherId) {
                this.teacherId = teacherId;
            }

        }


        public List<ChildrenDTO> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenDTO> children) {
            this.children = children;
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
