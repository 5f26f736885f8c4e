/*
 * Holds one album item. parse copies its server fields from a JSON object, and the setters let
 * every field except id be replaced after parsing. The uploading state is the one field that comes
 * only from the setters.
 */
package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/**
 * One private-album item (photo or video) from v2/albums. uploading is local state: 1 uploading,
 * 2 failed, 3 done.
 */
public class SparklyParametersBean implements SparklyXtensionReference {
    private String id;
    private String media_type;
    private long duration;
    private String public_url;
    private String preview_url;
    private String private_url;
    private String signed_id;
    /**
     * parse never touches uploading, so a freshly parsed item reads 0 here, outside the states 1
     * to 3, until setUploading is called.
     */
    private int uploading;

    @Override
    public void parse(JSONObject map) {
        id = map.getString("id");
        media_type = map.getString("media_type");
        // duration comes in through getLongValue, so an absent key gives 0.
        duration = map.getLongValue("duration");
        public_url = map.getString("public_url");
        preview_url = map.getString("preview_url");
        private_url = map.getString("private_url");
        // signed_id, like the three urls, stays null when its key is absent, because getString
        // returns null then.
        signed_id = map.getString("signed_id");
    }

    public String getId() {
        return id;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPublic_url() {
        return public_url;
    }

    public void setPublic_url(String public_url) {
        this.public_url = public_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getPrivate_url() {
        return private_url;
    }

    public void setPrivate_url(String private_url) {
        this.private_url = private_url;
    }

    public String getSigned_id() {
        return signed_id;
    }

    public void setSigned_id(String signed_id) {
        this.signed_id = signed_id;
    }

    public int getUploading() {
        return uploading;
    }

    public void setUploading(int uploading) {
        this.uploading = uploading;
    }
}
