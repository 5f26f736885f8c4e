package com.norrero.moon.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** The login methods bound to the account (v1/authbind): Google, Facebook and the phone. */
public class SparklyTypingFlow implements SparklyXtensionReference {
    private Binding google;
    private Binding facebook;
    private Binding phone;

    @Override
    public void parse(JSONObject map) {
        google = Binding.of(map.getJSONObject("google"));
        facebook = Binding.of(map.getJSONObject("facebook"));
        phone = Binding.of(map.getJSONObject("phone"));
    }

    /** Null until the status has been loaded. */
    public Binding getGoogle() {
        return google;
    }

    public Binding getFacebook() {
        return facebook;
    }

    public Binding getPhone() {
        return phone;
    }

    /** One login method: whether it is bound, and for the phone its number. */
    public static class Binding {
        private boolean bound;
        private String phone_number = "";

        static Binding of(JSONObject map) {
            Binding binding = new Binding();
            if (map != null) {
                binding.bound = map.getBooleanValue("is_bound");
                binding.phone_number = map.getString("phone_number") == null ? "" : map.getString("phone_number");
            }
            return binding;
        }

        public boolean isBound() {
            return bound;
        }

        public String getPhone_number() {
            return phone_number;
        }
    }
}
