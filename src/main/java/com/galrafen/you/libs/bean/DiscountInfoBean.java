package com.galrafen.you.libs.bean;

/**
 * The limited-time offer of v2/discount_info (read with Gson): the discount in percent and the
 * discounted plan.
 */
public class DiscountInfoBean {
    private int discount;
    private SparklyMode premium_product;

    public int getDiscount() {
        return discount;
    }

    public SparklyMode getPremium_product() {
        return premium_product;
    }
}
