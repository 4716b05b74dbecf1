/*
 * A course list reply nested two levels deep: data is a list of groups, and each group's
 * courseList holds the courses, so listing every course means walking both lists. Each
 * CourseListDTO carries course, term, teacher and class identity plus two int codes. All fields
 * are read-only, and the types are Serializable, so a course can be handed whole to another
 * screen.
 */
package com.dortaro.se.module.home.bean;

import java.io.Serializable;
import java.util.List;

public class CourseBean implements Serializable {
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
            /**
             * teachingType and isEnd stay 0 when the reply omits them, so a missing value can't be
             * told apart from an explicit 0.
             */
            private int isEnd;

            public String getCourseId() {
                return courseId;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getCourseCover() {
                return courseCover;
            }

            public String getTermId() {
                return termId;
            }

            public String getTermName() {
                return termName;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getClassId() {
                return classId;
            }

            public String getTeachingArrangementId() {
                return teachingArrangementId;
            }

            public int getTeachingType() {
                return teachingType;
            }

            public int getIsEnd() {
                return isEnd;
            }

        }


        /**
         * Null when a group's reply has no courseList.
         */
        public List<CourseListDTO> getCourseList() {
            return courseList;
        }

    }


    public List<DataDTO> getData() {
        return data;
    }
}
