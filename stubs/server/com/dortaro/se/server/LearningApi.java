/* Part of the stand-in server: a student's learning records per resource, the play-session logs, video renditions. */
package com.dortaro.se.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.dortaro.se.server.StandInServer.str;

class LearningApi {
    static void register(StandInServer s) {
        s.route("data/learning/learning-res-record-log/addLearningResRecordLog", r -> {
            JsonObject log = new JsonObject();
            for (String key : r.fields.keySet()) {
                log.addProperty(key, r.get(key));
            }
            log.addProperty("studentId", r.userId());
            log.addProperty("resRecordLogId", StandInServer.newId());
            s.table("resRecordLogs").add(log);
            JsonObject data = new JsonObject();
            data.add("resRecordLogId", log.get("resRecordLogId"));
            return StandInServer.envelope(data);
        });
        s.route("data/learning/learning-res-record/saveLearningTimes", r -> {
            JsonObject record = record(s, r.userId(), r.need("resId"));
            int times = record.get("learningTimes").getAsInt() + 1;
            record.addProperty("learningTimes", times);
            record.addProperty("learningTime", String.valueOf(times));
            int resType = Integer.parseInt(r.need("resType"));
            if (resType == 3 || resType == 4 || resType == 6) {
                record.addProperty("learningState", 1);
            }
            return StandInServer.envelope(null);
        });
        s.route("data/learning/learning-res-record-log/updateLearningResRecordLog", r -> {
            JsonObject log = s.find("resRecordLogs", "resRecordLogId", r.need("resRecordLogId"));
            if (log == null) {
                throw new StandInServer.Fail("学习记录不存在");
            }
            for (String key : r.fields.keySet()) {
                log.addProperty(key, r.get(key));
            }
            return StandInServer.envelope(null);
        });
        s.route("data/learning/learning-res-record/getLearningProgress", r -> {
            JsonObject record = record(s, r.userId(), r.need("resId"));
            JsonObject data = new JsonObject();
            data.add("isDrag", s.find("resources", "resId", r.need("resId")).get("isDrag"));
            data.add("learningState", record.get("learningState"));
            data.add("watchProgress", record.get("watchProgress"));
            data.add("watchMaxProgress", record.get("watchMaxProgress"));
            data.add("watchDuration", record.get("watchDuration"));
            data.add("listenProgress", record.get("watchProgress"));
            data.add("listenDuration", record.get("watchDuration"));
            return StandInServer.envelope(data);
        });
        // the player's running totals: the furthest point and the time only grow, the resume point is the last one
        s.route("data/learning/learning-res-record/addLearningResRecord", r -> {
            JsonObject record = record(s, r.userId(), r.need("resId"));
            for (String key : new String[]{"watchDuration", "watchMaxProgress"}) {
                long sent = Long.parseLong(r.need(key));
                record.addProperty(key, String.valueOf(Math.max(sent, Long.parseLong(record.get(key).getAsString()))));
            }
            record.addProperty("watchProgress", r.need("watchProgress"));
            if ("-1".equals(record.get("learningTime").getAsString())) {
                record.addProperty("learningTime", "1");
            }
            if (Integer.parseInt(r.need("watchPercent")) >= 100) {
                record.addProperty("learningState", 1);
            }
            return StandInServer.envelope(null);
        });
        s.route("data/resource/resource/getVideoM3u8CodeVO", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("renditions")) {
                if (r.need("videoId").equals(str(e.getAsJsonObject(), "resourceId"))) {
                    list.add(e);
                }
            }
            return list;
        });
    }

    /** The student's record of a resource, made on first use. */
    static JsonObject record(StandInServer s, String userId, String resId) {
        for (JsonElement e : s.table("records")) {
            JsonObject record = e.getAsJsonObject();
            if (userId.equals(str(record, "studentId")) && resId.equals(str(record, "resId"))) {
                return record;
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("studentId", userId);
        record.addProperty("resId", resId);
        record.addProperty("learningState", 0);
        record.addProperty("learningTime", "-1");
        record.addProperty("learningTimes", 0);
        record.addProperty("watchProgress", "0");
        record.addProperty("watchMaxProgress", "0");
        record.addProperty("watchDuration", "0");
        s.table("records").add(record);
        return record;
    }
}
