/*
 * Turns the profile's "can" object into four permission flags. parse fills all four, and only
 * unmatchable and blockable can be changed afterwards.
 */
package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** What the viewer may do with a profile ("can" in the user JSON). */
public class SparklyAnimSpacing implements SparklyXtensionReference {
    /**
     * Boxed so that an absent key stays null instead of false, which lets callers tell a missing
     * flag from a denied one.
     */
    private Boolean flashchatable;
    private boolean likable;
    private boolean unmatchable;
    private boolean blockable;

    @Override
    public void parse(JSONObject map) {
        flashchatable = map.getBoolean("flashchatable");
        // getBooleanValue gives false for an absent key, so a missing likable, unmatchable or
        // blockable reads as not allowed.
        likable = map.getBooleanValue("likable");
        unmatchable = map.getBooleanValue("unmatchable");
        blockable = map.getBooleanValue("blockable");
    }

    public Boolean getFlashchatable() {
        return flashchatable;
    }

    public boolean isLikable() {
        return likable;
    }

    public boolean isUnmatchable() {
        return unmatchable;
    }

    public void setUnmatchable(boolean unmatchable) {
        this.unmatchable = unmatchable;
    }

    public boolean isBlockable() {
        return blockable;
    }

    public void setBlockable(boolean blockable) {
        this.blockable = blockable;
    }
}
