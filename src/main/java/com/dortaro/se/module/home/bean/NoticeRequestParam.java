/*
 * Request body for a notice page: the caller sets pageNo, pageSize and a ContentDTO holding the
 * college id, notice type, read status and user id. content starts out null, so setContent must
 * come first. Only noticeType and readStatus can be read back, and unset ints stay 0.
 */
package com.dortaro.se.module.home.bean;

public class NoticeRequestParam {
    private int pageNo;
    private int pageSize;
    private ContentDTO content;
    public static class ContentDTO {
        private String collegeId;
        private int noticeType;
        private int readStatus;
        private String userId;

        public void setCollegeId(String collegeId) {
            this.collegeId = collegeId;
        }

        public int getNoticeType() {
            return noticeType;
        }

        public void setNoticeType(int noticeType) {
            this.noticeType = noticeType;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

    }


    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public ContentDTO getContent() {
        return content;
    }

    public void setContent(ContentDTO content) {
        this.content = content;
    }
}
