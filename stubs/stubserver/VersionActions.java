/* The stand-in's version check: the newest Android app, its notes and its download. */
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class VersionActions {

    public static void register(StubServer s) {
        s.publicAction("Tj.App.CheckVersion", req -> {
            JsonObject stored = s.db.getAsJsonObject("app_version").getAsJsonObject("android");
            String file = stored.get("file").getAsString();
            if (!s.files.containsKey(file)) {
                s.putFile(file, ("TJHD " + stored.get("version").getAsString()).getBytes(StandardCharsets.UTF_8));
            }
            JsonObject android = new JsonObject();
            android.addProperty("force", stored.get("force").getAsString());
            android.addProperty("url", s.baseUrl() + "files/" + file);
            android.addProperty("content", stored.get("content").getAsString());
            JsonObject data = new JsonObject();
            data.add("android", android);
            return data;
        });
    }
}
