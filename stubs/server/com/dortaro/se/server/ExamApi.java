/* Part of the stand-in server: tests and homework, their attempts, answers and grades. */
package com.dortaro.se.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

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
        s.route("biz/test/student/test/paper/info", r -> {
            JsonObject attempt = attempt(s, r);
            return StandInServer.envelope(paper(s, attempt, false));
        });
        s.route("biz/test/student/test/answer/paper/save", r -> {
            JsonObject attempt = attempt(s, r);
            if (attempt.get("submitted").getAsBoolean()) {
                throw new StandInServer.Fail("已提交，无法进行保存");
            }
            if (over(test(s, str(attempt, "testId")))) {
                throw new StandInServer.Fail("截止时间已到，无法继续作答");
            }
            JsonObject answers = attempt.getAsJsonObject("answers");
            if (!attempt.has("urls")) {
                attempt.add("urls", new JsonObject());
            }
            for (JsonElement e : r.body().getAsJsonArray("studentAnswerList")) {
                JsonObject answer = e.getAsJsonObject();
                if (answer.has("candidateAnswer")) {
                    answers.add(str(answer, "id"), answer.get("candidateAnswer"));
                }
                if (answer.has("answerUrl")) {
                    attempt.getAsJsonObject("urls").add(str(answer, "id"), answer.get("answerUrl"));
                }
            }
            return StandInServer.envelope(new JsonPrimitive(String.valueOf(remainingMillis(test(s, str(attempt, "testId"))))));
        });
        s.route("biz/test/student/test/question/notAnswer/count", r -> {
            JsonObject attempt = attempt(s, r);
            int count = 0;
            for (JsonObject question : questions(test(s, str(attempt, "testId")))) {
                count += answered(attempt, str(question, "markId")) ? 0 : 1;
            }
            return StandInServer.envelope(new JsonPrimitive(String.valueOf(count)));
        });
        s.route("biz/test/student/test/submit", r -> {
            JsonObject attempt = attempt(s, r);
            if (attempt.get("submitted").getAsBoolean()) {
                throw new StandInServer.Fail("已提交，无法重复提交");
            }
            double total = 0;
            for (JsonObject question : questions(test(s, str(attempt, "testId")))) {
                total += grade(attempt, question)[1];
            }
            attempt.addProperty("submitted", true);
            attempt.addProperty("submitTime", LocalDateTime.now().format(TIME));
            attempt.addProperty("score", total == Math.rint(total) ? String.valueOf((long) total) : String.valueOf(total));
            JsonObject result = new JsonObject();
            result.addProperty("code", 200);
            result.addProperty("msg", "SUCCESS");
            return result;
        });
        s.route("biz/test/student/test/paper/detail", r -> {
            String userId = r.userId();
            List<JsonObject> done = new ArrayList<>();
            for (JsonElement e : s.table("attempts")) {
                JsonObject attempt = e.getAsJsonObject();
                if (r.need("testId").equals(str(attempt, "testId")) && userId.equals(str(attempt, "userId"))
                        && attempt.get("submitted").getAsBoolean()) {
                    done.add(attempt);
                }
            }
            done.sort(Comparator.comparing((JsonObject a) -> str(a, "submitTime")));
            int sequence = Integer.parseInt(r.need("sequence"));
            return StandInServer.envelope(sequence <= done.size() ? paper(s, done.get(sequence - 1), true) : new JsonArray());
        });
        s.route("data/learning/learning-res-record/saveTestOrHomeworkResState", r -> {
            JsonObject record = LearningApi.record(s, r.userId(), r.need("resId"));
            record.addProperty("learningState", Integer.parseInt(r.need("learningState")));
            return StandInServer.envelope(null);
        });
    }

    /** The attempt of the call's candidateId, if it is this user's. */
    static JsonObject attempt(StandInServer s, StandInServer.Request r) {
        String candidateId = r.get("candidateId") != null ? r.get("candidateId") : str(r.body(), "candidateId");
        JsonObject attempt = s.find("attempts", "candidateId", candidateId);
        if (attempt == null || !r.userId().equals(str(attempt, "userId"))) {
            throw new StandInServer.Fail("作答记录不存在");
        }
        return attempt;
    }

    static long remainingMillis(JsonObject test) {
        return Duration.between(LocalDateTime.now(), LocalDateTime.parse(str(test, "testDeadline"), TIME)).toMillis();
    }

    static List<JsonObject> questions(JsonObject test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement part : test.getAsJsonArray("parts")) {
            for (JsonElement question : part.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject q = question.getAsJsonObject().deepCopy();
                q.add("typeId", part.getAsJsonObject().get("typeId"));
                list.add(q);
            }
        }
        return list;
    }

    static String answer(JsonObject attempt, String markId) {
        JsonElement answer = attempt.getAsJsonObject("answers").get(markId);
        return answer == null ? "" : answer.getAsString();
    }

    static String url(JsonObject attempt, String markId) {
        JsonElement url = attempt.has("urls") ? attempt.getAsJsonObject("urls").get(markId) : null;
        return url == null || url.isJsonNull() ? "" : url.getAsString();
    }

    static boolean answered(JsonObject attempt, String markId) {
        return !answer(attempt, markId).isEmpty() || !url(attempt, markId).isEmpty();
    }

    /**
     * {flag, score} of one question: 1 right, 2 wrong, 3 partly right (a correct subset of a multiple choice;
     * a short answer waits for the teacher).
     */
    static double[] grade(JsonObject attempt, JsonObject question) {
        String given = answer(attempt, str(question, "markId"));
        double full = question.get("score").getAsDouble();
        int type = question.get("typeId").getAsInt();
        if (type == 5) {
            return new double[]{answered(attempt, str(question, "markId")) ? 3 : 2, 0};
        }
        String reference = str(question, "referenceAnswer");
        if (given.equals(reference)) {
            return new double[]{1, full};
        }
        if (type == 2 && !given.isEmpty()
                && Arrays.asList(reference.split(",")).containsAll(Arrays.asList(given.split(",")))) {
            return new double[]{3, full / 2};
        }
        return new double[]{2, 0};
    }

    /** The attempt's paper by parts, with its answers; with the key and the grades when reviewed. */
    static JsonArray paper(StandInServer s, JsonObject attempt, boolean review) {
        JsonObject test = test(s, str(attempt, "testId"));
        int totalNum = questions(test).size();
        JsonArray parts = new JsonArray();
        int questionNo = 0;
        for (JsonElement p : test.getAsJsonArray("parts")) {
            JsonObject part = p.getAsJsonObject();
            JsonObject dto = new JsonObject();
            dto.add("paperName", test.get("testName"));
            dto.add("totalScore", test.get("testScore"));
            dto.addProperty("totalNum", totalNum);
            dto.add("partName", part.get("partName"));
            dto.add("partScore", part.get("partScore"));
            dto.add("typeId", part.get("typeId"));
            dto.addProperty("partNum", part.getAsJsonArray("questions").size());
            JsonArray list = new JsonArray();
            JsonArray status = new JsonArray();
            for (JsonElement q : part.getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject().deepCopy();
                question.add("typeId", part.get("typeId"));
                String markId = str(question, "markId");
                JsonObject item = new JsonObject();
                item.addProperty("id", markId);
                item.addProperty("markId", markId);
                item.addProperty("questionNo", ++questionNo);
                item.add("stem", question.get("stem"));
                item.add("score", question.get("score"));
                item.add("typeId", part.get("typeId"));
                item.add("questionOptionList", question.has("options") ? question.get("options") : new JsonArray());
                item.addProperty("answerFlag", answered(attempt, markId) ? 1 : 0);
                item.addProperty("studentAnswer", answer(attempt, markId));
                item.addProperty("studentAnswerUrl", url(attempt, markId));
                if (review) {
                    double[] grade = grade(attempt, question);
                    item.add("referenceAnswer", question.get("referenceAnswer"));
                    item.add("analysis", question.get("analysis"));
                    item.addProperty("questionCorrectFlag", (int) grade[0]);
                    item.addProperty("studentScore", grade[1]);
                    JsonObject state = new JsonObject();
                    state.addProperty("questionNo", String.valueOf(questionNo));
                    state.addProperty("statusCode", (int) grade[0]);
                    status.add(state);
                }
                list.add(item);
            }
            dto.add("studentPartQuestionList", list);
            if (review) {
                dto.add("studentSubmitTime", attempt.get("submitTime"));
                dto.add("studentTotalScore", attempt.get("score"));
                dto.add("studentPartQuestionStatus", status);
            }
            parts.add(dto);
        }
        return parts;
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
