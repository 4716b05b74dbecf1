/* Part of the stand-in server: a course's discussions, their replies and replies to replies, and likes. */
package com.dortaro.se.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.dortaro.se.server.StandInServer.str;

class DiscussApi {
    static void register(StandInServer s) {
        s.route("data/interaction/question_data/getAllQuestionVOByPage", r -> page(s, r, 1));
        s.route("data/interaction/question_data/searchVOByPage", r -> page(s, r, 2));
        s.route("data/interaction/question_data/getQuestionVOByPage", r -> page(s, r, 3));
        s.route("data/interaction/question_data/addQuestion", r -> {
            JsonObject question = new JsonObject();
            question.addProperty("questionId", "q" + StandInServer.newId());
            question.addProperty("courseId", r.need("courseId"));
            question.addProperty("questionContent", r.need("questionContent"));
            question.addProperty("questionResourcePath", r.get("questionResourcePath"));
            question.addProperty("questionUserId", r.userId());
            question.addProperty("questionUserType", Integer.parseInt(r.need("questionUserType")));
            question.addProperty("createTime", LocalDateTime.now().format(ExamApi.TIME));
            s.table("questions").add(question);
            return StandInServer.envelope(question.get("questionId"));
        });
        s.route("data/interaction/question_data/delQuestion", r -> {
            JsonObject question = own(s, "questions", "questionId", r.need("questionId"), "questionUserId", r.userId());
            s.table("questions").remove(question);
            return StandInServer.envelope(null);
        });
        s.route("data/interaction/question_data/addLikesRelation", r -> {
            String userId = r.userId();
            String id = r.need("repositoryId");
            JsonObject like = null;
            for (JsonElement e : s.table("likes")) {
                if (userId.equals(str(e.getAsJsonObject(), "userId")) && id.equals(str(e.getAsJsonObject(), "repositoryId"))) {
                    like = e.getAsJsonObject();
                }
            }
            if ("1".equals(r.need("repositoryStatus")) && like == null) {
                like = new JsonObject();
                like.addProperty("userId", userId);
                like.addProperty("repositoryId", id);
                s.table("likes").add(like);
            } else if ("0".equals(r.need("repositoryStatus")) && like != null) {
                s.table("likes").remove(like);
            }
            return StandInServer.envelope(null);
        });
        s.route("data/interaction/reply_data/getReply", r -> {
            String userId = r.userId();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("replies")) {
                if (r.need("questionId").equals(str(e.getAsJsonObject(), "questionId"))) {
                    JsonObject reply = e.getAsJsonObject().deepCopy();
                    poster(s, reply, str(reply, "replyUserId"));
                    counts(s, reply, str(reply, "replyId"), userId);
                    list.add(reply);
                }
            }
            return list;
        });
        s.route("data/interaction/reply_data/addReply", r -> {
            String parent = r.need("questionId");
            if (s.find("questions", "questionId", parent) == null && s.find("replies", "replyId", parent) == null) {
                throw new StandInServer.Fail("讨论已删除");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("replyId", "rp" + StandInServer.newId());
            reply.addProperty("questionId", parent);
            for (String key : new String[]{"replyType", "replyContent", "replyResourcePath", "replyToUserId", "replyToUserType", "replyUserType"}) {
                reply.addProperty(key, r.get(key));
            }
            reply.addProperty("replyUserId", r.userId());
            reply.addProperty("createTime", LocalDateTime.now().format(ExamApi.TIME));
            s.table("replies").add(reply);
            return StandInServer.envelope(reply.get("replyId"));
        });
        s.route("data/interaction/reply_data/delReply", r -> {
            JsonObject reply = own(s, "replies", "replyId", r.need("replyId"), "replyUserId", r.userId());
            s.table("replies").remove(reply);
            return StandInServer.envelope(null);
        });
    }

    /** The item, if the user wrote it. */
    static JsonObject own(StandInServer s, String table, String key, String id, String ownerKey, String userId) {
        JsonObject item = s.find(table, key, id);
        if (item == null) {
            throw new StandInServer.Fail("内容不存在");
        }
        if (!userId.equals(str(item, ownerKey))) {
            throw new StandInServer.Fail("只能删除自己发布的内容");
        }
        return item;
    }

    static void poster(StandInServer s, JsonObject item, String userId) {
        JsonObject user = s.find("users", "userId", userId);
        item.add("createUser", user.get("realName"));
        item.add("realName", user.get("realName"));
        item.add("avatar", user.get("avatar"));
        item.addProperty("roles", user.get("roles").getAsInt());
    }

    static void counts(StandInServer s, JsonObject item, String id, String userId) {
        int likes = 0;
        boolean liked = false;
        for (JsonElement e : s.table("likes")) {
            if (id.equals(str(e.getAsJsonObject(), "repositoryId"))) {
                likes++;
                liked |= userId.equals(str(e.getAsJsonObject(), "userId"));
            }
        }
        int replies = 0;
        for (JsonElement e : s.table("replies")) {
            if (id.equals(str(e.getAsJsonObject(), "questionId"))) {
                replies++;
            }
        }
        item.addProperty("likeNum", likes);
        item.addProperty("isLike", liked ? 1 : 0);
        item.addProperty("replyNum", replies);
    }

    static boolean repliedBy(StandInServer s, String parentId, String userId) {
        for (JsonElement e : s.table("replies")) {
            JsonObject reply = e.getAsJsonObject();
            if (parentId.equals(str(reply, "questionId"))
                    && (userId.equals(str(reply, "replyUserId")) || repliedBy(s, str(reply, "replyId"), userId))) {
                return true;
            }
        }
        return false;
    }

    /** A page of the course's discussions, newest first: all (1), the user's own (2), or those the user replied to (3). */
    static JsonObject page(StandInServer s, StandInServer.Request r, int kind) {
        String userId = r.userId();
        JsonObject content = r.body().getAsJsonObject("content");
        String text = str(content, "questionContent") == null ? "" : str(content, "questionContent");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : s.table("questions")) {
            JsonObject question = e.getAsJsonObject();
            if (str(content, "courseId").equals(str(question, "courseId")) && str(question, "questionContent").contains(text)
                    && (kind != 2 || userId.equals(str(question, "questionUserId")))
                    && (kind != 3 || repliedBy(s, str(question, "questionId"), userId))) {
                matching.add(question);
            }
        }
        matching.sort(Comparator.comparing((JsonObject q) -> str(q, "createTime")).reversed());
        int pageNo = r.body().get("pageNo").getAsInt();
        int pageSize = r.body().get("pageSize").getAsInt();
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(matching.size(), pageNo * pageSize); i++) {
            JsonObject row = matching.get(i).deepCopy();
            poster(s, row, str(row, "questionUserId"));
            counts(s, row, str(row, "questionId"), userId);
            page.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", matching.size());
        result.add("pageData", page);
        return result;
    }
}
