package auth;

import android.text.TextUtils;

import app.util.PreferenceStore;

/** Whether a user is signed in on this device: a token is stored. */
public class LoginState {
    public static boolean hasToken() {
        return !TextUtils.isEmpty(PreferenceStore.getInstance().getString("token", ""));
    }
}
