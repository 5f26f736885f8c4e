/*
 * Holds one premium-page response. parse fills three lists through JsonBeanUtil.parseListField and
 * reads title, the discount flag, residue_time and saving directly. It hands the nested "user"
 * object to the User bean it already holds. The getters only read what parse has set, so before
 * parse the lists are empty, the user has default values and is_discounted is null.
 */
package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

import java.util.ArrayList;
import java.util.List;

import app.util.JsonBeanUtil;

/** The premium page of v2/premiums and v3/premiums: plans, offer plans, benefits and the user. */
public class SparklyWordBean implements SparklyXtensionReference {
    /**
     * The three lists start empty, and parse swaps a null parse result for a new empty list, so no
     * list getter ever returns null.
     */
    private List<SparklyMode> premium_products = new ArrayList<>();
    private List<SparklyMode> offer_premium_products = new ArrayList<>();
    private List<SparklyMultiBean> premium_descriptions = new ArrayList<>();
    private String title;
    /**
     * Boxed so that a missing key stays null: fastjson's getBoolean returns null for an absent
     * key, where getBooleanValue would give false.
     */
    private Boolean is_discounted;
    private long residue_time;
    private int saving;
    /**
     * Created up front and only filled in by parse, so getUser never returns null. With no "user"
     * object in the map, it keeps its current values, which on a fresh bean are false, 0 and
     * nulls.
     */
    private User user = new User();

    @Override
    public void parse(JSONObject map) {
        List<SparklyMode> products = JsonBeanUtil.parseListField(map, "premium_products", SparklyMode.class);
        premium_products = products == null ? new ArrayList<>() : products;
        List<SparklyMode> offers = JsonBeanUtil.parseListField(map, "offer_premium_products", SparklyMode.class);
        offer_premium_products = offers == null ? new ArrayList<>() : offers;
        List<SparklyMultiBean> descriptions = JsonBeanUtil.parseListField(map, "premium_descriptions", SparklyMultiBean.class);
        premium_descriptions = descriptions == null ? new ArrayList<>() : descriptions;
        title = map.getString("title");
        is_discounted = map.getBoolean("is_discounted");
        residue_time = map.getLongValue("residue_time");
        saving = map.getIntValue("saving");
        JSONObject userJson = map.getJSONObject("user");
        if (userJson != null) {
            user.parse(userJson);
        }
    }

    public List<SparklyMode> getPremium_products() {
        return premium_products;
    }

    public List<SparklyMode> getOffer_premium_products() {
        return offer_premium_products;
    }

    public List<SparklyMultiBean> getPremium_descriptions() {
        return premium_descriptions;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getIs_discounted() {
        return is_discounted;
    }

    /**
     * Collapses the three-state flag: null and false both give false and only TRUE gives true, so
     * a null is never unboxed.
     */
    public boolean isIs_discounted() {
        return is_discounted != null && is_discounted;
    }

    public void setIs_discounted(Boolean is_discounted) {
        this.is_discounted = is_discounted;
    }

    public long getResidue_time() {
        return residue_time;
    }

    public int getSaving() {
        return saving;
    }

    public User getUser() {
        return user;
    }

    /** The buyer's subscription state. */
    public static class User implements SparklyXtensionReference {
        private boolean vip;
        private long vip_expired_at;
        private String vip_expired_at_date;
        private String vip_expired_str;
        private String current_subscription;

        @Override
        public void parse(JSONObject map) {
            // Missing keys read as false and 0 for the primitive fields and as null for the
            // strings, as fastjson's getBooleanValue, getLongValue and getString return them.
            vip = map.getBooleanValue("vip");
            vip_expired_at = map.getLongValue("vip_expired_at");
            vip_expired_at_date = map.getString("vip_expired_at_date");
            vip_expired_str = map.getString("vip_expired_str");
            current_subscription = map.getString("current_subscription");
        }

        public boolean isVip() {
            return vip;
        }

        public long getVip_expired_at() {
            return vip_expired_at;
        }

        public String getVip_expired_at_date() {
            return vip_expired_at_date;
        }

        public String getVip_expired_str() {
            return vip_expired_str;
        }

        public String getCurrent_subscription() {
            return current_subscription;
        }
    }
}
