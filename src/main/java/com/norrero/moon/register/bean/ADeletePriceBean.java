/*
 * Holds one option the server describes as a JSON object: parse copies its six keys into fields,
 * and the getters feed the lists that show it. The select flag is never read by parse, so it
 * starts false and changes only through setSelect.
 */
package com.norrero.moon.register.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/**
 * One profile field option (intention, interest, profession, life style...). select is local
 * state of the list it is shown in.
 */
public class ADeletePriceBean implements SparklyXtensionReference {
    private String id;
    /**
     * Read with getLongValue, so a missing or null bitmask becomes 0 rather than failing.
     */
    private long bitmask;
    private String name;
    private String icon;
    private String label;
    private String label_name;
    private boolean select;

    @Override
    public void parse(JSONObject map) {
        // getString leaves a field null when its key is absent; id, label and label_name have no
        // setter, so parse is their only source.
        id = map.getString("id");
        bitmask = map.getLongValue("bitmask");
        name = map.getString("name");
        icon = map.getString("icon");
        label = map.getString("label");
        label_name = map.getString("label_name");
    }

    public String getId() {
        return id;
    }

    public long getBitmask() {
        return bitmask;
    }

    public void setBitmask(long bitmask) {
        this.bitmask = bitmask;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public String getLabel_name() {
        return label_name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
