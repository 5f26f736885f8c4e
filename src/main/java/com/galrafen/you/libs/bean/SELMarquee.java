/*
 * Holds the six strings of a temporary log-service credential. parse copies them one by one from
 * the reply object, and afterwards they are only read through getters, because nothing here sets
 * them again.
 */
package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** The log service's credentials from GET v1/sts_token. */
public class SELMarquee implements SparklyXtensionReference {
    private String endpoint;
    private String project;
    private String logstore;
    private String access_key_id;
    private String access_key_secret;
    private String security_token;

    @Override
    public void parse(JSONObject map) {
        // Each getString returns null for an absent key, so a partial reply makes the matching
        // getters return null instead of failing.
        endpoint = map.getString("endpoint");
        project = map.getString("project");
        logstore = map.getString("logstore");
        // The key id, secret and security token are kept as plain strings in memory for as long as
        // this object lives.
        access_key_id = map.getString("access_key_id");
        access_key_secret = map.getString("access_key_secret");
        security_token = map.getString("security_token");
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getProject() {
        return project;
    }

    public String getLogstore() {
        return logstore;
    }

    public String getAccess_key_id() {
        return access_key_id;
    }

    public String getAccess_key_secret() {
        return access_key_secret;
    }

    public String getSecurity_token() {
        return security_token;
    }
}
