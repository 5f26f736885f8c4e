package core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.util.PreferenceStore;

/**
 * The signed-in user's profile as the server sent it (v1/me, registration), kept in
 * PreferenceStore under "user_info" so that it outlives a restart.
 */
public class UserSession {
    private static final UserSession instance = new UserSession();
    private JSONObject user;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return instance;
    }

    private synchronized JSONObject user() {
        if (user == null) {
            JSONObject stored = JSON.parseObject(PreferenceStore.getInstance().getString("user_info", ""));
            user = stored == null ? new JSONObject() : stored;
        }
        return user;
    }

    public synchronized void saveUser(JSONObject profile) {
        user = profile == null ? new JSONObject() : profile;
        PreferenceStore.getInstance().putObject("user_info", user.toJSONString());
    }

    /** The user's id, "" before sign-in. */
    public String getAccountId() {
        String id = user().getString("id");
        return id == null ? "" : id;
    }
}
