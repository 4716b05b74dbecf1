package com.dortaro.se.module.home.bean;

import java.io.Serializable;
import java.util.List;

public class CourseBean implements Serializable {
    private int code;
    private String msg;
    private List<DataDTO> data;
    public static class DataDTO implements Serializable {
        private List<CourseListDTO> courseList;
        public static class CourseListDTO implements Serializable {
            private String courseId;
            private String courseName;
            private String courseCover;
            private String termId;
            private String termName;
            private String teacherId;
            private String teacherName;
            private String avatar;
            private String classId;
            private String teachingArrangementId;
            private int teachingType;
            private int isEnd;

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public String getCourseCover() {
                return courseCover;
            }

            public void setCourseCover(String courseCover) {
                this.courseCover = courseCover;
            }

            public String getTermId() {
                return termId;
            }

            public void setTermId(String termId) {
                this.termId = termId;
            }

            public String getTermName() {
                return termName;
            }

            public void setTermName(String termName) {
                this.termName = termName;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public void setTeacherId(String teacherId) {
                this.teacherId = teacherId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getClassId() {
                return classId;
            }

            public void setClassId(String classId) {
                this.classId = classId;
            }

            public String getTeachingArrangementId() {
                return teachingArrangementId;
            }

            public void setTeachingArrangementId(String teachingArrangementId) {
                this.teachingArrangementId = teachingArrangementId;
            }

            public int getTeachingType() {
                return teachingType;
            }

            public void setTeachingType(int teachingType) {
                this.teachingType = teachingType;
            }

            public int getIsEnd() {
                return isEnd;
            }

            public void setIsEnd(int isEnd) {
                this.isEnd = isEnd;
            }

        }


        public List<CourseListDTO> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<CourseListDTO> courseList) {
            this.courseList = courseList;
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
