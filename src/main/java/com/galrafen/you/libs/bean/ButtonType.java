package com.galrafen.you.libs.bean;

/** One button of a reward popup (v1/rewards/{id}/tu, read with Gson): its label. */
public class ButtonType {
    private String text;

    public String getText() {
        return text;
    }
}
