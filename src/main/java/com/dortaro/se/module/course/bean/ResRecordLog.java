/*
 * Serializable record of one student's use of one resource, keyed by arrange, teaching class,
 * calendar, course, resource and term ids, with watch, listen and exercise timing kept as text. It
 * has no behavior beyond accessors and a toString that prints every field. Because it is
 * Serializable, it can travel in Intent extras or Bundles.
 */
package com.dortaro.se.module.course.bean;

import java.io.Serializable;

public class ResRecordLog implements Serializable {
     /**
      * The id fields are plain strings; nothing here checks that they are set or well formed.
      */
     private String arrangeId;
     private String teachClassId;
     private String calendarId;
     private String courseId;
     private String resId;
     private String termId;
     /**
      * Kept as free text; no set of allowed values is enforced here.
      */
     private String resType;
     private String studentId;
     private String teacherId;
     /**
      * Durations, progress values and percentages are all strings, so callers must parse them, and
      * nothing here checks ranges such as 0 to 100 for a percentage.
      */
     private String watchDuration;//观看时长
     private String watchMaxProgress;
     private String watchPercent;//学习百分比
     private String watchProgress;//观看进度
     /**
      * The only primitive field: it reads 0 until set, while every string field reads null.
      */
     private int isAssess;//是否评估
     private String classId;
     private String costTime;//做题耗时
     /**
      * Text like the other timing fields; no format is imposed here.
      */
     private String lastTime;
     /**
      * Name and number are both printed by toString, so logging the object writes them into the
      * output.
      */
     private String studentName;
     private String studentNum;
     private String resRecordLogId;
     /**
      * A string here, unlike the Long collegeId used in ValidDateRequest.
      */
     private String collegeId;
     /**
      * The listening fields, like the watch fields, stay as text with no parsing.
      */
     private String listenDuration;//听力总时长
     private String listenPercent;//播放百分比
     private String listenProgress;//听力进度

    /**
     * Accessors store and return values as given, with no trimming or null checks; the listen
     * accessors come first but behave like the rest.
     */
    public String getListenPercent() {
        return listenPercent;
    }

    public void setListenPercent(String listenPercent) {
        this.listenPercent = listenPercent;
    }

    public String getListenProgress() {
        return listenProgress;
    }

    public void setListenProgress(String listenProgress) {
        this.listenProgress = listenProgress;
    }

    public String getListenDuration() {
        return listenDuration;
    }

    public void setListenDuration(String listenDuration) {
        this.listenDuration = listenDuration;
    }

    public String getArrangeId() {
          return arrangeId;
     }

     public void setArrangeId(String arrangeId) {
          this.arrangeId = arrangeId;
     }

     public String getTeachClassId() {
          return teachClassId;
     }

     public void setTeachClassId(String teachClassId) {
          this.teachClassId = teachClassId;
     }

     public String getCalendarId() {
          return calendarId;
     }

     public void setCalendarId(String calendarId) {
          this.calendarId = calendarId;
     }

     public String getCourseId() {
          return courseId;
     }

     public void setCourseId(String courseId) {
          this.courseId = courseId;
     }

     public String getResId() {
          return resId;
     }

     public void setResId(String resId) {
          this.resId = resId;
     }

     public String getTermId() {
          return termId;
     }

     public void setTermId(String termId) {
          this.termId = termId;
     }

     public String getResType() {
          return resType;
     }

     public void setResType(String resType) {
          this.resType = resType;
     }

     public String getStudentId() {
          return studentId;
     }

     public void setStudentId(String studentId) {
          this.studentId = studentId;
     }

     public String getTeacherId() {
          return teacherId;
     }

     public void setTeacherId(String teacherId) {
          this.teacherId = teacherId;
     }

     public String getWatchDuration() {
          return watchDuration;
     }

     public void setWatchDuration(String watchDuration) {
          this.watchDuration = watchDuration;
     }

     public String getWatchMaxProgress() {
          return watchMaxProgress;
     }

     public void setWatchMaxProgress(String watchMaxProgress) {
          this.watchMaxProgress = watchMaxProgress;
     }

     public String getWatchPercent() {
          return watchPercent;
     }

     public void setWatchPercent(String watchPercent) {
          this.watchPercent = watchPercent;
     }

     public String getWatchProgress() {
          return watchProgress;
     }

     public void setWatchProgress(String watchProgress) {
          this.watchProgress = watchProgress;
     }

     /**
      * Returns the raw int; no mapping to true or false happens here.
      */
     public int getIsAssess() {
          return isAssess;
     }

     public void setIsAssess(int isAssess) {
          this.isAssess = isAssess;
     }

     public String getClassId() {
          return classId;
     }

     public void setClassId(String classId) {
          this.classId = classId;
     }

     public String getCostTime() {
          return costTime;
     }

     public void setCostTime(String costTime) {
          this.costTime = costTime;
     }

     public String getLastTime() {
          return lastTime;
     }

     public void setLastTime(String lastTime) {
          this.lastTime = lastTime;
     }

     public String getStudentName() {
          return studentName;
     }

     public void setStudentName(String studentName) {
          this.studentName = studentName;
     }

     public String getStudentNum() {
          return studentNum;
     }

     public void setStudentNum(String studentNum) {
          this.studentNum = studentNum;
     }

     public String getResRecordLogId() {
          return resRecordLogId;
     }

     public void setResRecordLogId(String resRecordLogId) {
          this.resRecordLogId = resRecordLogId;
     }

     public String getCollegeId() {
          return collegeId;
     }

     public void setCollegeId(String collegeId) {
          this.collegeId = collegeId;
     }

     /**
      * Lists all 24 fields in declaration order, with the listen fields last. Each string is
      * quoted but isAssess is not. A string that was never set prints as 'null', so with only
      * isAssess set to 1 the output contains "isAssess=1, classId='null'".
      */
     @Override
     public String toString() {
          return "ResRecordLog{" +
                  "arrangeId='" + arrangeId + '\'' +
                  ", teachClassId='" + teachClassId + '\'' +
                  ", calendarId='" + calendarId + '\'' +
                  ", courseId='" + courseId + '\'' +
                  ", resId='" + resId + '\'' +
                  ", termId='" + termId + '\'' +
                  ", resType='" + resType + '\'' +
                  ", studentId='" + studentId + '\'' +
                  ", teacherId='" + teacherId + '\'' +
                  ", watchDuration='" + watchDuration + '\'' +
                  ", watchMaxProgress='" + watchMaxProgress + '\'' +
                  ", watchPercent='" + watchPercent + '\'' +
                  ", watchProgress='" + watchProgress + '\'' +
                  ", isAssess=" + isAssess +
                  ", classId='" + classId + '\'' +
                  ", costTime='" + costTime + '\'' +
                  ", lastTime='" + lastTime + '\'' +
                  ", studentName='" + studentName + '\'' +
                  ", studentNum='" + studentNum + '\'' +
                  ", resRecordLogId='" + resRecordLogId + '\'' +
                  ", collegeId='" + collegeId + '\'' +
                  ", listenDuration='" + listenDuration + '\'' +
                  ", listenPercent='" + listenPercent + '\'' +
                  ", listenProgress='" + listenProgress + '\'' +
                  '}';
     }
}
