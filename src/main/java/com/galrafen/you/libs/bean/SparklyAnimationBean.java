/*
 * Copies the user's privilege state out of a JSON object in parse, one key per field, and exposes
 * it through getters only, so a refreshed state needs a new parse. Counts are read as ints and
 * timestamps as longs. Each absent number becomes 0 and each absent boolean false, while the two
 * strings stay null.
 */
package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/**
 * The user's privileges (v1/privileges, and the "privileges" of a sign-in): premium, the quotas
 * left (likes, swipes, flash chats, unlocks) and what the profile tab shows about them.
 */
public class SparklyAnimationBean implements SparklyXtensionReference {
    /**
     * vip and new_rights_vip are separate flags. parse reads each from its own key, and neither is
     * derived from the other.
     */
    private boolean vip;
    private boolean new_rights_vip;
    private int like_count;
    private int match_count;
    private int flash_chat_count;
    private int unlock_wlm_count;
    private int like_me_count;
    private boolean about_me_filled;
    private boolean about_me_fill_gift;
    /**
     * Read with getLongValue, so a reply without this key leaves 0 rather than raising an error.
     */
    private long refresh_match_count_time;
    private int privileges_count;
    private int unlock_photo_count;
    private int unlock_video_count;
    private String current_subscription;
    /**
     * Filled with getLongValue, so a reply without vip_expired_at leaves 0, which is the
     * never-had-premium case the getter describes.
     */
    private long vip_expired_at;
    private String vip_expired_str;

    @Override
    public void parse(JSONObject map) {
        vip = map.getBooleanValue("vip");
        new_rights_vip = map.getBooleanValue("new_rights_vip");
        like_count = map.getIntValue("like_count");
        match_count = map.getIntValue("match_count");
        flash_chat_count = map.getIntValue("flash_chat_count");
        unlock_wlm_count = map.getIntValue("unlock_wlm_count");
        like_me_count = map.getIntValue("like_me_count");
        about_me_filled = map.getBooleanValue("about_me_filled");
        about_me_fill_gift = map.getBooleanValue("about_me_fill_gift");
        refresh_match_count_time = map.getLongValue("refresh_match_count_time");
        privileges_count = map.getIntValue("privileges_count");
        unlock_photo_count = map.getIntValue("unlock_photo_count");
        unlock_video_count = map.getIntValue("unlock_video_count");
        // current_subscription and vip_expired_str use getString and stay null when absent, unlike
        // the numeric and boolean fields around them.
        current_subscription = map.getString("current_subscription");
        vip_expired_at = map.getLongValue("vip_expired_at");
        vip_expired_str = map.getString("vip_expired_str");
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isNew_rights_vip() {
        return new_rights_vip;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getMatch_count() {
        return match_count;
    }

    public int getFlash_chat_count() {
        return flash_chat_count;
    }

    public int getUnlock_wlm_count() {
        return unlock_wlm_count;
    }

    public int getLike_me_count() {
        return like_me_count;
    }

    public boolean isAbout_me_filled() {
        return about_me_filled;
    }

    public boolean isAbout_me_fill_gift() {
        return about_me_fill_gift;
    }

    public long getRefresh_match_count_time() {
        return refresh_match_count_time;
    }

    public int getPrivileges_count() {
        return privileges_count;
    }

    public int getUnlock_photo_count() {
        return unlock_photo_count;
    }

    public int getUnlock_video_count() {
        return unlock_video_count;
    }

    public String getCurrent_subscription() {
        return current_subscription;
    }

    /** When premium ended or ends (epoch ms); 0 for someone who never had it. */
    public long getVip_expired_at() {
        return vip_expired_at;
    }

    /** The premium end as text for the premium page (e.g. "Expired on 2024-05-01"). */
    public String getVip_expired_str() {
        return vip_expired_str;
    }
}
