/* Part of the stand-in server: a course's classroom interactions: attendance by QR code or gesture, quick answer, vote, barrage. */
package com.dortaro.se.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.dortaro.se.server.StandInServer.contains;
import static com.dortaro.se.server.StandInServer.str;

class InteractionApi {
    static void register(StandInServer s) {
        s.route("biz/attendance/studentMobileInteract/getMobileInteractList", r -> {
            r.user();
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonElement e : s.table("interactions")) {
                JsonObject interaction = e.getAsJsonObject();
                if (r.need("teachingArrangementId").equals(str(interaction, "teachingArrangementId"))
                        && r.need("termId").equals(str(interaction, "termId")) && !ended(interaction)) {
                    JsonObject calendar = s.find("calendars", "calendarId", str(interaction, "calendarId"));
                    JsonObject group = groups.computeIfAbsent(str(interaction, "calendarId"), id -> {
                        JsonObject g = new JsonObject();
                        g.addProperty("calendarId", id);
                        g.add("calendarName", calendar.get("calendarName"));
                        g.add("businessList", new JsonArray());
                        return g;
                    });
                    JsonObject row = interaction.deepCopy();
                    for (String key : new String[]{"attendanceCode", "endTime", "voteId", "attended", "answered", "voters"}) {
                        row.remove(key);
                    }
                    group.getAsJsonArray("businessList").add(row);
                }
            }
            JsonArray data = new JsonArray();
            groups.values().forEach(data::add);
            return StandInServer.envelope(data);
        });
        s.route("biz/attendance/studentAttendanceBiz/save", r -> {
            JsonObject interaction = open(s, r.need("instanceId"), "当前考勤已经结束");
            String userId = r.userId();
            if (contains(interaction, "attended", userId)) {
                throw new StandInServer.Fail("您已参加");
            }
            if (!r.need("attendanceCode").equals(str(interaction, "attendanceCode"))) {
                throw new StandInServer.Fail(interaction.get("attendanceType").getAsInt() == 1 ? "手势错误，请重新绘制" : "考勤码错误");
            }
            StandInServer.addTo(interaction, "attended", userId);
            return done();
        });
        s.route("biz/teaching/studentAnswerBiz/save", r -> {
            JsonObject interaction = open(s, r.need("questionInstanceId"), "抢答已经结束");
            String userId = r.userId();
            if (contains(interaction, "answered", userId)) {
                throw new StandInServer.Fail("您已抢答");
            }
            StandInServer.addTo(interaction, "answered", userId);
            return done();
        });
        s.route("biz/teaching/studentVoteBiz/getVoteDetail", r -> {
            JsonObject interaction = open(s, r.need("voteInstanceId"), "当前投票已结束");
            JsonObject vote = s.find("votes", "voteId", str(interaction, "voteId")).deepCopy();
            JsonObject chosen = choices(interaction, r.userId());
            for (JsonElement q : vote.getAsJsonArray("list")) {
                JsonObject question = q.getAsJsonObject();
                for (JsonElement o : question.getAsJsonArray("optionList")) {
                    JsonObject option = o.getAsJsonObject();
                    option.addProperty("isChecked", contains(chosen, str(question, "voteQuestionId"), str(option, "optionId")) ? "1" : "0");
                }
            }
            return StandInServer.envelope(vote);
        });
        s.route("biz/teaching/studentVoteBiz/saveVoteQuestion", r -> {
            JsonObject interaction = s.find("interactions", "businessId", r.need("voteInstanceId"));
            JsonObject result = new JsonObject();
            result.addProperty("code", 200);
            if (interaction == null || ended(interaction)) {
                result.addProperty("msg", "当前投票已结束");
                return result;
            }
            JsonObject chosen = choices(interaction, r.userId());
            chosen.add(r.need("voteQuestionId"), r.body().getAsJsonArray("optionIdList"));
            result.addProperty("msg", "SUCCESS");
            return result;
        });
        s.route("biz/teaching/studentVoteBiz/submit", r -> {
            JsonObject interaction = s.find("interactions", "businessId", r.need("voteInstanceId"));
            JsonObject result = new JsonObject();
            if (interaction == null || ended(interaction)) {
                result.addProperty("data", false);
                result.addProperty("msg", "当前投票已结束");
                return result;
            }
            JsonObject chosen = choices(interaction, r.userId());
            JsonObject vote = s.find("votes", "voteId", str(interaction, "voteId"));
            for (JsonElement q : vote.getAsJsonArray("list")) {
                JsonElement options = chosen.get(str(q.getAsJsonObject(), "voteQuestionId"));
                if (options == null || options.getAsJsonArray().size() == 0) {
                    result.addProperty("data", false);
                    result.addProperty("msg", "有未完成的题目");
                    return result;
                }
            }
            chosen.addProperty("submitted", true);
            result.addProperty("data", true);
            result.addProperty("msg", "SUCCESS");
            return result;
        });
        s.route("data/interaction/barrage_data/addBarrage", r -> {
            JsonObject barrage = r.body().deepCopy();
            barrage.addProperty("sendUserId", r.userId());
            barrage.addProperty("createTime", LocalDateTime.now().format(ExamApi.TIME));
            s.table("barrages").add(barrage);
            return StandInServer.envelope(null);
        });
        s.route("data/interaction/sysconf_data/getSysConfs", r -> StandInServer.envelope(null));
        s.route("data/learning/learning-bullet-record/getStatus", r -> {
            r.user();
            return StandInServer.envelope(null);
        });
    }

    static boolean ended(JsonObject interaction) {
        return LocalDateTime.parse(str(interaction, "endTime"), ExamApi.TIME).isBefore(LocalDateTime.now());
    }

    /** The interaction, while it is open. */
    static JsonObject open(StandInServer s, String businessId, String endedMessage) {
        JsonObject interaction = s.find("interactions", "businessId", businessId);
        if (interaction == null || ended(interaction)) {
            throw new StandInServer.Fail(endedMessage);
        }
        return interaction;
    }

    /** The options this user chose per question of a vote. */
    static JsonObject choices(JsonObject interaction, String userId) {
        if (!interaction.has("voters")) {
            interaction.add("voters", new JsonObject());
        }
        JsonObject voters = interaction.getAsJsonObject("voters");
        if (!voters.has(userId)) {
            voters.add(userId, new JsonObject());
        }
        return voters.getAsJsonObject(userId);
    }

    static JsonObject done() {
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.addProperty("data", true);
        return result;
    }
}
