package com.dortaro.se.module.discuss.bean;

import java.io.Serializable;
import java.util.List;

public class DiscussQuestionBean {
    private int total;
    private List<PageDataDTO> pageData;
    public static class PageDataDTO implements Serializable {
        private String questionId;
        private String questionContent;
        private String questionResourcePath;
        private String questionUserId;
        private int questionUserType;
        private String createUser;
        private String realName;
        private String avatar;
        private int roles;
        private String createTime;
        private int likeNum;
        private int replyNum;
        private int isLike;

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getQuestionContent() {
            return questionContent;
        }

        public void setQuestionContent(String questionContent) {
            this.questionContent = questionContent;
        }

        public String getQuestionResourcePath() {
            return questionResourcePath;
        }

        public void setQuestionResourcePath(String questionResourcePath) {
            this.questionResourcePath = questionResourcePath;
        }

        public String getQuestionUserId() {
            return questionUserId;
        }

        public void setQuestionUserId(String questionUserId) {
            this.questionUserId = questionUserId;
        }

        public int getQuestionUserType() {
            return questionUserType;
        }

        public void setQuestionUserType(int questionUserType) {
            this.questionUserType = questionUserType;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getRoles() {
            return roles;
        }

        public void setRoles(int roles) {
            this.roles = roles;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public int getReplyNum() {
            return replyNum;
        }

        public void setReplyNum(int replyNum) {
            this.replyNum = replyNum;
        }

        public int getIsLike() {
            return isLike;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

    }


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<PageDataDTO> getPageData() {
        return pageData;
    }

    public void setPageData(List<PageDataDTO> pageData) {
        this.pageData = pageData;
    }
}
