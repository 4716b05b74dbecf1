/*
 * One reply in a discussion thread, with its author fields, timestamp text and counters. As with a
 * question row, only likeNum and isLike can change after loading. The class is Serializable, so a
 * reply can be passed whole as an extra.
 */
package com.dortaro.se.module.discuss.bean;

import java.io.Serializable;

public class DiscussReplayBean implements Serializable {
    private String replyId;
    private String replyContent;
    private String replyResourcePath;
    private String replyUserId;
    private String createUser;
    private String avatar;
    private int roles;
    /**
     * createTime is kept as the reply's text and is never parsed.
     */
    private String createTime;
    private int likeNum;
    private int replyNum;
    private int isLike;

    public String getReplyId() {
        return replyId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyResourcePath() {
        return replyResourcePath;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public String getCreateUser() {
        return createUser;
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
