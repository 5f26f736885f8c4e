/*
 * Reads the chat peer's profile from a JSON object into flat fields plus three nested holders:
 * Avatar, Can and Stats. The holders are created along with this object, and parse only writes
 * into them, so getAvatar, getCan and getStats never return null. When the reply lacks one of the
 * sub-objects, that holder keeps its earlier values. For a fresh instance those are a null url and
 * false flags.
 */
package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/**
 * The chat peer as v2/users/{id} gives it to the chat screen: name, avatar, place, what the user
 * may still do (unmatch, block) and what the peer did (blocked or unmatched the user).
 */
public class SparklyLoveBean implements SparklyXtensionReference {
    private String id;
    private String nick_name;
    private String address;
    private Avatar avatar = new Avatar();
    private Can can = new Can();
    private Stats stats = new Stats();

    @Override
    public void parse(JSONObject map) {
        id = map.getString("id");
        nick_name = map.getString("nick_name");
        address = map.getString("address");
        // Each sub-object is read with a null check, because getJSONObject returns null for an
        // absent key.
        JSONObject a = map.getJSONObject("avatar");
        if (a != null) {
            avatar.url = a.getString("url");
        }
        JSONObject c = map.getJSONObject("can");
        if (c != null) {
            // Inside a sub-object that is present, an absent flag reads as false through
            // getBooleanValue.
            can.unmatchable = c.getBooleanValue("unmatchable");
            can.blockable = c.getBooleanValue("blockable");
        }
        JSONObject s = map.getJSONObject("stats");
        if (s != null) {
            stats.block_me = s.getBooleanValue("block_me");
            stats.unmatch_me = s.getBooleanValue("unmatch_me");
        }
    }

    public String getId() {
        return id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAddress() {
        return address;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public Can getCan() {
        return can;
    }

    public Stats getStats() {
        return stats;
    }

    public static class Avatar implements java.io.Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Can has setters, so its flags can be changed after parse. Avatar and Stats stay read-only.
     */
    public static class Can implements java.io.Serializable {
        private boolean unmatchable;
        private boolean blockable;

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

    public static class Stats implements java.io.Serializable {
        private boolean block_me;
        private boolean unmatch_me;

        public boolean isBlock_me() {
            return block_me;
        }

        public boolean isUnmatch_me() {
            return unmatch_me;
        }
    }
}
