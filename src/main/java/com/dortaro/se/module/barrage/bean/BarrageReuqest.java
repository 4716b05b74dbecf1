/*
 * Serializable holder for the data of one barrage send: the schedule, course, class and college
 * IDs, the barrage type and text, the sender, creator and updater, and a delete status. Each field
 * is read and written through a plain getter and setter pair, and the setters store values as
 * given, with no checks or defaults.
 */
package com.dortaro.se.module.barrage.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole instance be written out at once, since every field is a
 * String or an int.
 */
public class BarrageReuqest implements Serializable {
    // 课程表id
    private String arrangementId;
    // 弹幕类型
    private int barrageType;
    // 班级ID
    private String classId;
    // 学院ID
    private String collegeId;
    // 创建人
    private String createUser;

    /**
     * The int fields (deleteStatus and barrageType) read 0 until set, while every String field
     * reads null.
     */
    private int deleteStatus;

    private String barrageContent;
    private String courseId;
    private String sendUserId;
    private String updateUser;

    public String getArrangementId() {
        return arrangementId;
    }

    public void setArrangementId(String arrangementId) {
        this.arrangementId = arrangementId;
    }

    public int getBarrageType() {
        return barrageType;
    }

    /**
     * Any int is stored as is; nothing here limits the barrage type to a fixed set of codes.
     */
    public void setBarrageType(int barrageType) {
        this.barrageType = barrageType;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCollegeId() {
        return collegeId;
    }

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public String getBarrageContent() {
        return barrageContent;
    }

    public void setBarrageContent(String barrageContent) {
        this.barrageContent = barrageContent;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

}
