package com.galrafen.you.libs.bean;

/** The body of v2/albums (Gson): the three uploaded files' keys, the media type and a video's length. */
public class SparklyCloseBean {
    private String private_key;
    private String preview_key;
    private String public_key;
    private String media_type;
    private Integer duration;

    public void setPrivate_key(String private_key) {
        this.private_key = private_key;
    }

    public void setPreview_key(String preview_key) {
        this.preview_key = preview_key;
    }

    public void setPublic_key(String public_key) {
        this.public_key = public_key;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
