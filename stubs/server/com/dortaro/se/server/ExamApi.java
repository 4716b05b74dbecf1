/* Part of the stand-in server: tests and homework, their attempts, answers and grades. */
package com.dortaro.se.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static com.dortaro.se.server.StandInServer.str;

class ExamApi {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StandInServer s) {
        s.route("data/test/student/test/info", r -> {
            String userId = r.userId();
            JsonObject test = test(s, r.need("testId"));
            int finished = submitted(s, str(test, "testId"), userId);
            JsonObject data = new JsonObject();
            for (String key : new String[]{"allowMobileFlag", "scoreStrategyValue", "testDeadline", "totalTimes", "testScore",
                    "pureObjectiveFlag", "scorePublishFlag"}) {
                data.add(key, test.get(key));
            }
            data.addProperty("missFlag", 0);
            data.addProperty("finishedTimes", finished);
            data.addProperty("answerStatus", finished > 0 ? 1 : 0);
            data.addProperty("answerStatusValue", finished > 0 ? "已作答" : "未作答");
            data.addProperty("studentScore", bestScore(s, str(test, "testId"), userId));
            data.addProperty("testOverFlag", over(test) ? 1 : 0);
            return StandInServer.envelope(data);
        });
        s.route("biz/test/student/test/start", r -> {
            String userId = r.userId();
            JsonObject test = test(s, r.need("testId"));
            if (over(test)) {
                throw new StandInServer.Fail("测试已截止");
            }
            if (submitted(s, str(test, "testId"), userId) >= test.get("totalTimes").getAsInt()) {
                throw new StandInServer.Fail("作答次数已用完");
            }
            JsonObject attempt = open(s, str(test, "testId"), userId);
            if (attempt == null) {
                attempt = new JsonObject();
                attempt.addProperty("candidateId", "cand-" + StandInServer.newId());
                attempt.addProperty("testId", str(test, "testId"));
                attempt.addProperty("arrangementId", r.need("arrangementId"));
                attempt.addProperty("userId", userId);
                attempt.addProperty("submitted", false);
                attempt.add("answers", new JsonObject());
                s.table("attempts").add(attempt);
            }
            return StandInServer.envelope(attempt.get("candidateId"));
        });
    }

    static JsonObject test(StandInServer s, String testId) {
        JsonObject test = s.find("tests", "testId", testId);
        if (test == null) {
            throw new StandInServer.Fail("测试不存在");
        }
        return test;
    }

    static boolean over(JsonObject test) {
        return LocalDateTime.parse(str(test, "testDeadline"), TIME).isBefore(LocalDateTime.now());
    }

    static int submitted(StandInServer s, String testId, String userId) {
        int count = 0;
        for (JsonElement e : s.table("attempts")) {
            JsonObject attempt = e.getAsJsonObject();
            if (testId.equals(str(attempt, "testId")) && userId.equals(str(attempt, "userId"))
                    && attempt.get("submitted").getAsBoolean()) {
                count++;
            }
        }
        return count;
    }

    /** The attempt not yet submitted, if any. */
    static JsonObject open(StandInServer s, String testId, String userId) {
        for (JsonElement e : s.table("attempts")) {
            JsonObject attempt = e.getAsJsonObject();
            if (testId.equals(str(attempt, "testId")) && userId.equals(str(attempt, "userId"))
                    && !attempt.get("submitted").getAsBoolean()) {
                return attempt;
            }
        }
        return null;
    }

    static String bestScore(StandInServer s, String testId, String userId) {
        double best = 0;
        for (JsonElement e : s.table("attempts")) {
            JsonObject attempt = e.getAsJsonObject();
            if (testId.equals(str(attempt, "testId")) && userId.equals(str(attempt, "userId")) && attempt.has("score")) {
                best = Math.max(best, attempt.get("score").getAsDouble());
            }
        }
        return best == Math.rint(best) ? String.valueOf((long) best) : String.valueOf(best);
    }
}
