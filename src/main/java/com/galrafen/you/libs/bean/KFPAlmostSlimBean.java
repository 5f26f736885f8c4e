package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/**
 * Where the user is, as the server's geocoding answers it (GPS or IP): the country (code), state,
 * city, a printable address and the coordinates. Kept as JSON (Gson) in MMKV
 * "geocoding_location", its country in "geocoding_location_county".
 */
public class KFPAlmostSlimBean implements SparklyXtensionReference {
    private String country;
    private String country_code;
    private String state;
    private String city;
    private String address;
    private double latitude;
    private double longitude;

    @Override
    public void parse(JSONObject map) {
        country = map.getString("country");
        country_code = map.getString("country_code");
        state = map.getString("state");
        city = map.getString("city");
        address = map.getString("address");
        latitude = map.getDoubleValue("latitude");
        longitude = map.getDoubleValue("longitude");
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
