/*
 * Reads a notice object into plain fields. closeable defaults to false when absent, the strings to
 * null, and buttons is parsed by JsonBeanUtil.parseListField as a list of DToothUtilBean.
 */
package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

import java.util.List;

import app.util.JsonBeanUtil;

/** A server notice sent with error 20111/99997 (force update, announcements). */
public class VLZCoverHistoryBean implements SparklyXtensionReference {
    private boolean closeable;
    private String icon;
    private String title;
    private String content;
    private List<DToothUtilBean> buttons;

    @Override
    public void parse(JSONObject map) {
        closeable = map.getBooleanValue("closeable");
        icon = map.getString("icon");
        title = map.getString("title");
        content = map.getString("content");
        // Stored as parseListField returns it, without the empty-list fallback used in
        // SparklyWordBean, so getButtons passes on a null result unchanged.
        buttons = JsonBeanUtil.parseListField(map, "buttons", DToothUtilBean.class);
    }

    public boolean getCloseable() {
        return closeable;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<DToothUtilBean> getButtons() {
        return buttons;
    }
}
