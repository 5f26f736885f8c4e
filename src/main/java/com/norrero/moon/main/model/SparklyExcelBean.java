/*
 * Fills its fields from a fastjson object through parse, the one method it implements for
 * SparklyXtensionReference, and after that only hands them out through getters. The nested
 * privileges object is read by its own bean's parse.
 */
package com.norrero.moon.main.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.bean.SparklyAnimationBean;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** A sign-in or token refresh: the session's tokens, whether the account is set up, privileges. */
public class SparklyExcelBean implements SparklyXtensionReference {
    private String user_id;
    private String access_token;
    private String refresh_token;
    private boolean activated;
    private SparklyAnimationBean privileges;

    @Override
    public void parse(JSONObject map) {
        user_id = map.getString("user_id");
        access_token = map.getString("access_token");
        refresh_token = map.getString("refresh_token");
        // getBooleanValue yields false when the key is absent or null, so a missing flag reads as
        // not activated.
        activated = map.getBooleanValue("activated");
        // When the key is missing, privileges stays null, so callers of getPrivileges must check
        // for null.
        if (map.getJSONObject("privileges") != null) {
            privileges = new SparklyAnimationBean();
            privileges.parse(map.getJSONObject("privileges"));
        }
    }

    public String getUser_id() {
        return user_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public boolean getActivated() {
        return activated;
    }

    public SparklyAnimationBean getPrivileges() {
        return privileges;
    }
}
