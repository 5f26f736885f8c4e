package com.galrafen.you.libs.bean;

/** The extra of a system IM message (read with Gson): its kind, "wlm" or "matched". */
public class SparklyBirthdayPreviewBean {
    private String type;

    public String getType() {
        return type;
    }
}
