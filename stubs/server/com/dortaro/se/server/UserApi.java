/* Part of the stand-in server: schools, log-in, SMS codes (printed, not sent), registering, the profile, QR log-in. */
package com.dortaro.se.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.dortaro.se.server.StandInServer.str;

class UserApi {
    static final long SMS_VALID_MILLIS = 5 * 60 * 1000;

    static void register(StandInServer s) {
        s.route("data/user/college/getCollegeByCoorperativeType", r -> colleges(s, r));
        s.route("data/user/systemUser/userLoginPost", r -> login(s, r));
        s.route("biz/user/user_biz/currentUser", r -> profile(s, r.user()));
        s.route("biz/user/sendSms/sendSms", r -> {
            String code = String.format("%06d", new Random().nextInt(1_000_000));
            s.smsCodes.put(r.need("phoneNumber"), code + "@" + (System.currentTimeMillis() + SMS_VALID_MILLIS));
            System.out.println("SMS code for " + r.need("phoneNumber") + ": " + code);
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            return result;
        });
        s.route("biz/user/sendSms/valid", r -> {
            String sent = s.smsCodes.get(r.need("phoneNumber"));
            boolean valid = sent != null && sent.startsWith(r.need("smsCode") + "@")
                    && Long.parseLong(sent.substring(sent.indexOf('@') + 1)) > System.currentTimeMillis();
            JsonObject result = new JsonObject();
            result.addProperty("flag", valid ? "success" : "fail");
            return result;
        });
        s.route("data/user/systemUser/getSystemUserByMobile", r -> {
            JsonObject user = s.find("users", "mobile", r.need("mobile"));
            return user == null ? null : profile(s, user);
        });
        s.route("data/user/systemUser/register", r -> register(s, r));
        s.route("data/user/systemUser/updPassword", r -> {
            JsonObject user = r.user();
            if (!decrypt(r.need("oldPassword")).equals(str(user, "password"))) {
                throw new StandInServer.Fail("原密码错误");
            }
            user.addProperty("password", decrypt(r.need("password")));
            return StandInServer.envelope(null);
        });
        s.route("data/user/systemUser/updSystemUser", r -> {
            JsonObject user = r.user();
            JsonObject other = s.find("users", "mobile", r.get("mobile"));
            if (other != null && other != user) {
                throw new StandInServer.Fail("手机号已被注册");
            }
            for (String key : new String[]{"email", "realName", "sysCode", "avatar", "mobile"}) {
                if (r.get(key) != null) {
                    user.addProperty(key, r.get(key));
                }
            }
            return StandInServer.envelope(null);
        });
        s.route("data/user/systemUser/setSystemUserToken", r -> {
            JsonObject qr = s.find("qrCodes", "qrCode", r.need("qrCode"));
            if (qr == null) {
                throw new StandInServer.Fail("二维码已失效");
            }
            qr.addProperty("state", r.need("state"));
            qr.addProperty("userId", r.userId());
            return StandInServer.envelope(null);
        });
    }

    static JsonObject register(StandInServer s, StandInServer.Request r) throws Exception {
        String collegeId = r.need("collegeId");
        String sysCode = r.need("sysCode");
        if (s.find("users", "mobile", r.need("mobile")) != null) {
            throw new StandInServer.Fail("手机号已被注册");
        }
        for (JsonElement e : s.table("users")) {
            if (collegeId.equals(str(e.getAsJsonObject(), "collegeId")) && sysCode.equals(str(e.getAsJsonObject(), "sysCode"))) {
                throw new StandInServer.Fail("学号已被注册");
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", StandInServer.newId());
        user.addProperty("collegeId", collegeId);
        user.addProperty("sysCode", sysCode);
        user.addProperty("mobile", r.need("mobile"));
        user.addProperty("password", decrypt(r.need("password")));
        user.addProperty("realName", r.need("realName"));
        user.addProperty("roles", r.need("roles"));
        user.addProperty("email", "");
        user.addProperty("avatar", "");
        s.table("users").add(user);
        return StandInServer.envelope(null);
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
