/*
 * Holds one image URL that parse replaces with the JSON "cover" value.
 */
package com.norrero.moon.me.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

public class SparklyRadiusBean implements SparklyXtensionReference {

    private String image = "https://gd-hbimg.huaban.com/a6a6f0bad2758a8e21fd2277a0cee5dc33e2ffae22fa0-0xInhv_fw658";


    //数据json解析
    @Override
    public void parse(JSONObject jsonObject) {
        // A missing cover key sets image to null, so the default URL survives only if parse is
        // never called.
        this.image = jsonObject.getString("cover");
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
