// Part of the backend stand-in (not the real service; see BackendServer.java): loading the seed members.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Loads the members the stand-in starts with from seed-users.json and makes their photos. */
final class Seed {
    static final String FILE = "stubs/backend/seed-users.json";
    static final String PROPERTY = "stubs.backend.seed";

    private Seed() {
    }

    static void load(Store store, long now) {
        putImage(store, Views.DEFAULT_AVATAR, "#B0BEC5");
        putImage(store, Views.ICON, "#FF8A80");
        JSONArray users = JSON.parseArray(readSeedText());
        for (int i = 0; i < users.size(); i++) {
            add(store, users.getJSONObject(i), now);
        }
    }

    private static void add(Store store, JSONObject json, long now) {
        Account a = new Account(json.getString("id"), now, true);
        a.activated = true;
        a.nickName = json.getString("nick_name");
        a.gender = json.getString("gender");
        a.sexuality = json.getString("sexuality");
        a.birthday = json.getString("birthday");
        a.aboutMe = json.getString("about_me");
        a.hometown = json.getString("hometown");
        a.height = json.getIntValue("height");
        a.city = Catalog.city(json.getString("city"));
        a.lat = a.city.lat();
        a.lon = a.city.lon();
        a.hasGps = true;
        a.interests = longs(json, "interests");
        a.intention = longs(json, "intention");
        a.profession = longs(json, "profession");
        a.alwaysOnline = json.getBooleanValue("online");
        a.flashchat = json.getBooleanValue("flashchat");
        a.likesNewUsers = json.getBooleanValue("likes_new_users");
        JSONArray colours = json.getJSONArray("photos");
        for (int i = 0; i < colours.size(); i++) {
            String key = "seed-" + a.id + "-" + (i + 1);
            putImage(store, key, colours.getString(i));
            a.covers.add(key);
        }
        store.accounts.put(a.id, a);
    }

    private static List<Long> longs(JSONObject json, String key) {
        JSONArray array = json.getJSONArray(key);
        return array == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(array.toJavaList(Long.class));
    }

    private static void putImage(Store store, String key, String colour) {
        Store.Upload upload = new Store.Upload(key, null);
        upload.filename = key + ".png";
        upload.contentType = "image/png";
        upload.bytes = Png.solid(colour, 16);
        store.uploads.put(key, upload);
    }

    /** From -Dstubs.backend.seed, else stubs/backend/seed-users.json under the working directory, else the class path. */
    private static String readSeedText() {
        try {
            File file = new File(System.getProperty(PROPERTY, FILE));
            if (file.isFile()) {
                return Files.readString(file.toPath(), StandardCharsets.UTF_8);
            }
            try (InputStream in = Seed.class.getResourceAsStream("seed-users.json")) {
                if (in != null) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: cannot read " + FILE, e);
        }
        throw new IllegalStateException("backend stand-in: " + FILE + " not found (run from the project root)");
    }
}
