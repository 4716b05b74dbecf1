package com.dortaro.se.module.home.bean;

import java.util.List;

/**
 * One page of notices. pageNo and pageSize describe the page, total counts all notices, and
 * pageData holds only this page's rows; with pageSize 10 and total 35, page 4 carries 5 rows. All
 * fields are read-only, and releaseTime stays as the reply's text.
 */
public class NoticeBean {
    private int pageNo;
    private int pageSize;
    private int total;
    private List<PageDataDTO> pageData;
    public static class PageDataDTO {
        private String noticeId;
        private int noticeType;
        private String noticeName;
        private String noticeContent;
        private String releaseTime;
        private String createUser;
        private String courseName;

        public String getNoticeId() {
            return noticeId;
        }

        public int getNoticeType() {
            return noticeType;
        }

        public String getNoticeName() {
            return noticeName;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public String getCourseName() {
            return courseName;
        }

    }


    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public List<PageDataDTO> getPageData() {
        return pageData;
    }
}
