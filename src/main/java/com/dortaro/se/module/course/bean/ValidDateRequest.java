/*
 * Plain holder for a request keyed by course, teaching arrangement, package and college, with
 * accessors only and no validation.
 */
package com.dortaro.se.module.course.bean;

public class ValidDateRequest {
      private String courseId;
      private String teachingArrangementId;//课程安排Id
      private String packageId;
      /**
       * A boxed Long, unlike the string ids beside it, so an unset college id stays null rather
       * than 0.
       */
      private Long collegeId;

      public String getCourseId() {
            return courseId;
      }

      public void setCourseId(String courseId) {
            this.courseId = courseId;
      }

      public String getTeachingArrangementId() {
            return teachingArrangementId;
      }

      public void setTeachingArrangementId(String teachingArrangementId) {
            this.teachingArrangementId = teachingArrangementId;
      }

      public String getPackageId() {
            return packageId;
      }

      public void setPackageId(String packageId) {
            this.packageId = packageId;
      }

      public Long getCollegeId() {
            return collegeId;
      }

      public void setCollegeId(Long collegeId) {
            this.collegeId = collegeId;
      }
}
