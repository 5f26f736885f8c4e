package com.galrafen.you.libs.bean;

/** The content of a match notice message (Gson): both users' ids and avatar URLs. */
public class SparklyPortraitBean {
    private String from_user_id;
    private String from_user_url;
    private String to_user_id;
    private String to_user_url;

    public String getFrom_user_id() {
        return from_user_id;
    }

    public String getFrom_user_url() {
        return from_user_url;
    }

    public String getTo_user_url() {
        return to_user_url;
    }
}
