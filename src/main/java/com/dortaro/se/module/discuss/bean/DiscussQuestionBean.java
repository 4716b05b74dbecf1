/*
 * One page of discussion questions. total counts every matching question, while pageData holds
 * only the current page, so the two differ whenever more pages remain. For example, total 23 with
 * a page size of 10 gives three pages, and the last one holds 3 rows.
 */
package com.dortaro.se.module.discuss.bean;

import java.io.Serializable;
import java.util.List;

public class DiscussQuestionBean {
    private int total;
    private List<PageDataDTO> pageData;
    /**
     * Rows are Serializable but the outer page class is not, so only single rows can be passed as
     * a Serializable extra.
     */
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
        /**
         * Only likeNum and isLike have setters, so a row's like state can be changed in place
         * while replyNum and the other fields stay as loaded.
         */
        private int isLike;

        public String getQuestionId() {
            return questionId;
        }

        public String getQuestionContent() {
            return questionContent;
        }

        public String getQuestionResourcePath() {
            return questionResourcePath;
        }

        public String getQuestionUserId() {
            return questionUserId;
        }

        public int getQuestionUserType() {
            return questionUserType;
        }

        public String getCreateUser() {
            return createUser;
        }

        public String getRealName() {
            return realName;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getRoles() {
            return roles;
        }

        public String getCreateTime() {
            return createTime;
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

    public List<PageDataDTO> getPageData() {
        return pageData;
    }
}
