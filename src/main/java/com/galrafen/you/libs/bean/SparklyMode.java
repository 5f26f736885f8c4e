/*
 * Holds one product, read field by field from a JSON object by parse. Prices, limits and counts
 * such as rights_cnt arrive as strings and pass through without conversion. level_type and saving
 * are ints that default to 0 when absent. is_discounted is the only field with a setter, and the
 * only one exposed both as a raw Boolean and as a plain boolean.
 */
package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** One purchasable product (premium plan or credit pack) from the premium endpoints. */
public class SparklyMode implements SparklyXtensionReference {
    private String product_id;
    private String category;
    private String description;
    private String recommend;
    /**
     * Boxed so that an absent key stays null. getIs_discounted returns that null, while
     * isIs_discounted folds it to false.
     */
    private Boolean is_discounted;
    private String offer_id;
    private int level_type;
    private String price;
    private String origin_price;
    private String week_price;
    private int saving;
    private String time_limit;
    private String time_unit;
    private boolean is_current;
    private String rights_cnt;
    private String single_price;
    private String single_unit;

    @Override
    public void parse(JSONObject map) {
        product_id = map.getString("product_id");
        category = map.getString("category");
        description = map.getString("description");
        recommend = map.getString("recommend");
        // getBoolean yields null, true or false, so a reply without is_discounted leaves this
        // field null.
        is_discounted = map.getBoolean("is_discounted");
        offer_id = map.getString("offer_id");
        level_type = map.getIntValue("level_type");
        price = map.getString("price");
        origin_price = map.getString("origin_price");
        week_price = map.getString("week_price");
        saving = map.getIntValue("saving");
        time_limit = map.getString("time_limit");
        time_unit = map.getString("time_unit");
        // is_current uses getBooleanValue, so a missing key reads as false, unlike is_discounted.
        is_current = map.getBooleanValue("is_current");
        rights_cnt = map.getString("rights_cnt");
        single_price = map.getString("single_price");
        single_unit = map.getString("single_unit");
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getRecommend() {
        return recommend;
    }

    public Boolean getIs_discounted() {
        return is_discounted;
    }

    public boolean isIs_discounted() {
        // Example: null gives false, FALSE gives false and TRUE gives true. The null check keeps
        // auto-unboxing from throwing a NullPointerException.
        return is_discounted != null && is_discounted;
    }

    public void setIs_discounted(Boolean is_discounted) {
        this.is_discounted = is_discounted;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public int getLevel_type() {
        return level_type;
    }

    public String getPrice() {
        return price;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public String getWeek_price() {
        return week_price;
    }

    public int getSaving() {
        return saving;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public String getTime_unit() {
        return time_unit;
    }

    public boolean isIs_current() {
        return is_current;
    }

    public String getRights_cnt() {
        return rights_cnt;
    }

    public String getSingle_price() {
        return single_price;
    }

    public String getSingle_unit() {
        return single_unit;
    }
}
