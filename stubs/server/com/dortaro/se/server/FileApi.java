/* Part of the stand-in server: uploaded files, kept in memory and served back by their path. */
package com.dortaro.se.server;

import com.google.gson.JsonObject;

class FileApi {
    static void register(StandInServer s) {
        s.route("data/resource/file/uploadWithBlock", r -> {
            byte[] content = r.fileParts.get("file");
            if (content == null) {
                throw new StandInServer.Fail("没有文件");
            }
            String name = r.fileNames.get("file");
            String path = "upload/" + r.need("resourceHashcode") + "/" + name;
            s.files.put(path, content);
            JsonObject bean = new JsonObject();
            bean.addProperty("resourceName", name);
            bean.addProperty("resourcePath", path);
            bean.addProperty("resourceOriginalPath", name);
            bean.addProperty("resourceFileName", name);
            bean.addProperty("resourceExtension", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
            bean.addProperty("resourceSize", String.valueOf(content.length));
            bean.addProperty("resourceHashcode", r.need("resourceHashcode"));
            return bean;
        });
        s.route("data/resource/resource/addResource", r -> {
            if (!s.files.containsKey(r.need("resourcePath"))) {
                throw new StandInServer.Fail("文件不存在");
            }
            JsonObject resource = new JsonObject();
            for (String key : r.fields.keySet()) {
                resource.addProperty(key, r.get(key));
            }
            resource.addProperty("userId", r.userId());
            s.table("uploads").add(resource);
            return StandInServer.envelope(null);
        });
        s.route("data/resource/file/download", r -> {
            byte[] content = s.files.get(r.need("path"));
            if (content == null) {
                throw new StandInServer.Fail("文件不存在");
            }
            return content;
        });
    }
}
