/* Part of the stand-in server: a course's calendar, its chapters' resources, packages and their validity, last clicks. */
package com.dortaro.se.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import static com.dortaro.se.server.StandInServer.str;

class CourseApi {
    static void register(StandInServer s) {
        s.route("biz/learning/learning_stu_biz/getStuCalVO", r -> {
            r.user();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("calendars")) {
                JsonObject calendar = e.getAsJsonObject().deepCopy();
                if (r.need("arrangeId").equals(str(calendar, "arrangeId"))) {
                    calendar.remove("groups");
                    list.add(calendar);
                }
            }
            return StandInServer.envelope(list);
        });
        s.route("biz/learning/learning_stu_biz/getStudentCalRes", r -> {
            String userId = r.userId();
            JsonObject calendar = s.find("calendars", "calendarId", r.need("calendarId"));
            JsonObject course = s.find("courses", "teachingArrangementId", str(calendar, "arrangeId"));
            JsonArray groups = new JsonArray();
            for (JsonElement group : calendar.getAsJsonArray("groups")) {
                JsonArray children = new JsonArray();
                for (JsonElement resId : group.getAsJsonArray()) {
                    children.add(row(s, calendar, course, s.find("resources", "resId", resId.getAsString()), userId));
                }
                JsonObject dto = new JsonObject();
                dto.add("children", children);
                groups.add(dto);
            }
            return StandInServer.envelope(groups);
        });
        s.route("data/course/course_arrangement_package_data/findByCondition", r -> {
            JsonObject pkg = null;
            for (JsonElement e : s.table("packages")) {
                JsonObject p = e.getAsJsonObject();
                if (r.need("courseId").equals(str(p, "courseId")) && r.need("arrangeId").equals(str(p, "arrangeId"))) {
                    pkg = p;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("code", 200);
            result.addProperty("data", pkg == null ? "" : str(pkg, "packageId"));
            return result;
        });
        s.route("data/resource/resource/getValidDate", r -> {
            JsonObject pkg = r.get("packageId") != null ? s.find("packages", "packageId", r.get("packageId"))
                    : s.find("packages", "courseId", r.need("courseId"));
            return pkg != null && LocalDate.parse(str(pkg, "validDate")).isBefore(LocalDate.now()) ? "2" : "1";
        });
        s.route("data/resource/resource/getResourceByTreeId", r -> {
            JsonObject resource = s.find("resources", "resId", r.need("resourceTreeId"));
            if (resource == null) {
                throw new StandInServer.Fail("资源不存在");
            }
            JsonObject bean = new JsonObject();
            bean.add("resourceId", resource.get("resourceId"));
            bean.add("resourceType", resource.get("resType"));
            bean.add("resourcePath", resource.get("resourcePath"));
            bean.add("resourceOriginalPath", resource.get("resourceOriginalPath"));
            return bean;
        });
        s.route("data/learning/learning-last-click/getLastClick", r -> {
            return StandInServer.envelope(lastClick(s, r.userId(), r.need("arrangeId")));
        });
        s.route("data/learning/learning-last-click/addOrUpdate", r -> {
            String userId = r.userId();
            JsonObject click = lastClick(s, userId, r.need("arrangeId"));
            if (click == null) {
                click = new JsonObject();
                click.addProperty("clickId", StandInServer.newId());
                click.addProperty("userId", userId);
                click.addProperty("arrangeId", r.need("arrangeId"));
                s.table("lastClicks").add(click);
            }
            click.addProperty("id", r.need("id"));
            click.addProperty("calendarId", r.need("calendarId"));
            return StandInServer.envelope(click);
        });
    }

    static JsonObject lastClick(StandInServer s, String userId, String arrangeId) {
        for (JsonElement e : s.table("lastClicks")) {
            JsonObject click = e.getAsJsonObject();
            if (userId.equals(str(click, "userId")) && arrangeId.equals(str(click, "arrangeId"))) {
                return click;
            }
        }
        return null;
    }

    /** One resource row of a chapter, with this student's learning state. */
    static JsonObject row(StandInServer s, JsonObject calendar, JsonObject course, JsonObject resource, String userId) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(calendar, "calendarId") + "_" + str(resource, "resId"));
        for (String key : new String[]{"resId", "resName", "resType", "docType", "isAssess", "isDrag", "packageId", "testId"}) {
            row.add(key, resource.get(key));
        }
        row.add("arrangeId", calendar.get("arrangeId"));
        row.add("calendarId", calendar.get("calendarId"));
        row.add("courseId", calendar.get("courseId"));
        row.add("teachClassId", course.get("classId"));
        row.add("teacherId", course.get("teacherId"));
        boolean closed = resource.has("closed") && resource.get("closed").getAsBoolean();
        String testId = str(resource, "testId");
        if (!testId.isEmpty()) {
            JsonObject test = s.find("tests", "testId", testId);
            closed = ExamApi.over(test);
            row.addProperty("learningState", ExamApi.submitted(s, testId, userId) > 0 ? 1 : 0);
            row.addProperty("learningTime", "-1");
        } else {
            JsonObject record = LearningApi.record(s, userId, str(resource, "resId"));
            row.add("learningState", record.get("learningState"));
            row.add("learningTime", record.get("learningTime"));
        }
        row.addProperty("resState", closed ? 3 : 1);
        return row;
    }
}
