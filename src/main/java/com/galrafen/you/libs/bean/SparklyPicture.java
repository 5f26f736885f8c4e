package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** A profile picture (avatar or cover). type 1 marks a video, whose still is video_cover. */
public class SparklyPicture implements SparklyXtensionReference {
    private String url;
    private int type;
    private String video_cover;
    private String signed_id;
    private boolean audit_reject;

    @Override
    public void parse(JSONObject map) {
        url = map.getString("url");
        type = map.getIntValue("type");
        video_cover = map.getString("video_cover");
        signed_id = map.getString("signed_id");
        audit_reject = map.getBooleanValue("audit_reject");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    /** The uploaded file's signed id, which the profile's covers list is saved with. */
    public String getSigned_id() {
        return signed_id;
    }

    /** True when moderation rejected this picture. */
    public boolean isAudit_reject() {
        return audit_reject;
    }
}
