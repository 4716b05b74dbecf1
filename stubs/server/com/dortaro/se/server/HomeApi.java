/* Part of the stand-in server: the student's courses and notices. */
package com.dortaro.se.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.dortaro.se.server.StandInServer.contains;
import static com.dortaro.se.server.StandInServer.str;

class HomeApi {
    static void register(StandInServer s) {
        s.route("biz/course/course_biz/stuGetCourseList", r -> courses(s, r));
        s.route("data/interaction/interaction_data/getNotices", r -> notices(s, r));
        s.route("data/interaction/interaction_data/getValidityNotice", r -> popNotices(s, r));
        s.route("data/interaction/interaction_data/addNoticePop", r -> {
            String userId = r.userId();
            for (JsonElement id : r.body().getAsJsonArray("noticeIds")) {
                StandInServer.addTo(notice(s, id.getAsString()), "popped", userId);
            }
            return StandInServer.envelope(null);
        });
        s.route("data/interaction/interaction_data/updReadStatus", r -> {
            StandInServer.addTo(notice(s, r.need("noticeId")), "readBy", r.userId());
            return StandInServer.envelope(null);
        });
        s.route("data/interaction/interaction_data/updAllReadStatus", r -> {
            String userId = r.userId();
            for (JsonElement e : s.table("notices")) {
                if (contains(e.getAsJsonObject(), "receivers", userId)) {
                    StandInServer.addTo(e.getAsJsonObject(), "readBy", userId);
                }
            }
            return StandInServer.envelope(null);
        });
    }

    static JsonObject notice(StandInServer s, String noticeId) {
        JsonObject notice = s.find("notices", "noticeId", noticeId);
        if (notice == null) {
            throw new StandInServer.Fail("通知不存在");
        }
        return notice;
    }

    static JsonObject courses(StandInServer s, StandInServer.Request r) {
        String userId = r.userId();
        String name = r.get("courseName") == null ? "" : r.get("courseName");
        String termType = r.get("termType");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.table("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (contains(course, "students", userId) && str(course, "courseName").contains(name)
                    && (termType == null || termType.equals(str(course, "termType")))) {
                list.add(course);
            }
        }
        JsonArray groups = new JsonArray();
        if (list.size() > 0) {
            JsonObject group = new JsonObject();
            group.add("courseList", list);
            groups.add(group);
        }
        return StandInServer.envelope(groups);
    }

    /** A page of the user's notices of one type; system notices (type 1) are listed whatever their read state. */
    static JsonObject notices(StandInServer s, StandInServer.Request r) {
        JsonObject content = r.body().getAsJsonObject("content");
        String userId = r.userId();
        int type = content.get("noticeType").getAsInt();
        boolean read = content.get("readStatus").getAsInt() == 1;
        int pageNo = r.body().get("pageNo").getAsInt();
        int pageSize = r.body().get("pageSize").getAsInt();
        JsonArray matching = new JsonArray();
        for (JsonElement e : s.table("notices")) {
            JsonObject notice = e.getAsJsonObject();
            if (contains(notice, "receivers", userId) && notice.get("noticeType").getAsInt() == type
                    && (type == 1 || contains(notice, "readBy", userId) == read)) {
                matching.add(notice);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(matching.size(), pageNo * pageSize); i++) {
            page.add(matching.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("pageNo", pageNo);
        result.addProperty("pageSize", pageSize);
        result.addProperty("total", matching.size());
        result.add("pageData", page);
        return result;
    }

    /** The pop-up notices this user receives and has not closed yet. */
    static JsonArray popNotices(StandInServer s, StandInServer.Request r) {
        String userId = r.userId();
        JsonArray found = new JsonArray();
        for (JsonElement e : s.table("notices")) {
            JsonObject notice = e.getAsJsonObject();
            if (notice.has("pop") && notice.get("pop").getAsBoolean() && contains(notice, "receivers", userId)
                    && !contains(notice, "popped", userId)) {
                found.add(notice);
            }
        }
        return found;
    }
}
