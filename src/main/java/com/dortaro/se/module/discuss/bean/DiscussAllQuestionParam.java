/*
 * Request body for a paged question query. The caller sets pageNo and pageSize and attaches a
 * ContentDTO of filters. content starts out null, so setContent must run before getContent is used
 * to fill in filters; otherwise getContent returns null.
 */
package com.dortaro.se.module.discuss.bean;

public class DiscussAllQuestionParam {
    private int pageNo;
    private int pageSize;
    private ContentDTO content;
    /**
     * Any filter left unset stays null, and type stays 0. userId is the only filter that can be
     * read back.
     */
    public static class ContentDTO {
        private String classId;
        private String collegeId;
        private String courseId;
        private String questionContent;
        private int type;
        private String userId;
        private String questionUserId;

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setCollegeId(String collegeId) {
            this.collegeId = collegeId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setQuestionContent(String questionContent) {
            this.questionContent = questionContent;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setQuestionUserId(String questionUserId) {
            this.questionUserId = questionUserId;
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
