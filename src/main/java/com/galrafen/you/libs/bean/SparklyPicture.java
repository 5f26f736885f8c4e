package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** A profile picture (avatar or cover). type 1 marks a video, whose still is video_cover. */
public class SparklyPicture implements SparklyXtensionReference {
    private String url;
    private int type;
    private String video_cover;

    @Override
    public void parse(JSONObject map) {
        url = map.getString("url");
        type = map.getIntValue("type");
        video_cover = map.getString("video_cover");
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
}
