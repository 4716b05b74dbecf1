/* Part of the stand-in server: schools, log-in and the student's profile. */
package com.dortaro.se.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.dortaro.se.server.StandInServer.str;

class UserApi {
    static void register(StandInServer s) {
        s.route("data/user/college/getCollegeByCoorperativeType", r -> colleges(s, r));
        s.route("data/user/systemUser/userLoginPost", r -> login(s, r));
        s.route("biz/user/user_biz/currentUser", r -> profile(s, r.user()));
    }

    static JsonArray colleges(StandInServer s, StandInServer.Request r) {
        String name = r.get("collegeName");
        JsonArray types = r.body().getAsJsonArray("coorperativeTypes");
        JsonArray found = new JsonArray();
        for (JsonElement e : s.table("colleges")) {
            JsonObject college = e.getAsJsonObject();
            boolean typeOk = types == null || types.contains(college.get("coorperativeType"));
            if (typeOk && name != null && str(college, "collegeName").contains(name)) {
                found.add(college);
            }
        }
        return found;
    }

    static JsonObject login(StandInServer s, StandInServer.Request r) throws Exception {
        String loginCode = r.need("loginCode");
        String collegeId = r.need("collegeId");
        JsonObject user = null;
        for (JsonElement e : s.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (collegeId.equals(str(u, "collegeId"))
                    && (loginCode.equals(str(u, "sysCode")) || loginCode.equals(str(u, "mobile")))) {
                user = u;
            }
        }
        if (user == null || !decrypt(r.need("p")).equals(str(user, "password"))) {
            throw new StandInServer.Fail("用户名或密码错误");
        }
        String token = StandInServer.newId() + StandInServer.newId();
        s.tokens.put(token, str(user, "userId"));
        JsonObject college = s.find("colleges", "collegeId", collegeId);
        JsonObject bean = new JsonObject();
        bean.addProperty("accessToken", token);
        for (String key : new String[]{"userId", "collegeId", "realName", "sysCode", "roles"}) {
            bean.add(key, user.get(key));
        }
        bean.addProperty("collegeDisplayName", college == null ? "" : str(college, "collegeName"));
        return bean;
    }

    static JsonObject profile(StandInServer s, JsonObject user) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"userId", "realName", "sysCode", "avatar", "email", "mobile"}) {
            bean.add(key, user.get(key));
        }
        JsonObject college = s.find("colleges", "collegeId", str(user, "collegeId"));
        bean.addProperty("collegeName", college == null ? "" : str(college, "collegeName"));
        return bean;
    }

    /** The app sends passwords AES/ECB/PKCS5-encrypted with its key literal, in Base64. */
    static String decrypt(String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(StandInServer.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }
}
