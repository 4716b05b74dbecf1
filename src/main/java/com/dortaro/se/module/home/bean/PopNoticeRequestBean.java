/*
 * Request body listing notice ids for one user and college. All three fields are write-only, and
 * noticeIds stays null until it is set.
 */
package com.dortaro.se.module.home.bean;

import java.util.List;

public class PopNoticeRequestBean {
    private String collegeId;
    private String userId;
    private List<String> noticeIds;

    public void setCollegeId(String collegeId) {
        this.collegeId = collegeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNoticeIds(List<String> noticeIds) {
        this.noticeIds = noticeIds;
    }
}
