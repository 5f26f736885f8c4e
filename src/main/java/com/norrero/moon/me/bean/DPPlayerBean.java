/*
 * Turns the "extra_profile" JSON object into typed fields in one parse call. Privacy flags are
 * read as booleans. Each option list goes through the shared options helper. The lifestyle array
 * becomes titled groups whose items use that same helper. After parse, no list getter returns
 * null, even when its key is absent.
 */
package com.norrero.moon.me.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;
import com.norrero.moon.register.bean.ADeletePriceBean;
import com.norrero.moon.register.bean.ItemGroupBean;

import java.util.ArrayList;
import java.util.List;

/** The extended profile of a user ("extra_profile"). */
public class DPPlayerBean implements SparklyXtensionReference {
    private String hometown;
    private boolean hide_intention;
    private boolean system_hide_fantasies;
    private boolean hide_fantasies;
    private boolean hide_gender;
    private boolean hide_orientation;
    private List<ADeletePriceBean> intention;
    private List<ADeletePriceBean> fantasies;
    private List<ADeletePriceBean> interests;
    private List<ADeletePriceBean> profession;
    private List<ItemGroupBean> lifestyleBeans;

    @Override
    public void parse(JSONObject map) {
        hometown = map.getString("hometown");
        // getBooleanValue yields false when the key is missing or null, so an absent flag means
        // "not hidden".
        hide_intention = map.getBooleanValue("hide_intention");
        system_hide_fantasies = map.getBooleanValue("system_hide_fantasies");
        hide_fantasies = map.getBooleanValue("hide_fantasies");
        hide_gender = map.getBooleanValue("hide_gender");
        hide_orientation = map.getBooleanValue("hide_orientation");
        // options returns an empty list for a missing array, so intention, fantasies, interests
        // and profession are empty rather than null when the server leaves them out.
        intention = options(map.getJSONArray("intention"));
        fantasies = options(map.getJSONArray("fantasies"));
        interests = options(map.getJSONArray("interests"));
        profession = options(map.getJSONArray("profession"));
        // The group list is rebuilt on every parse, so parsing again replaces earlier groups
        // instead of appending to them.
        lifestyleBeans = new ArrayList<>();
        JSONArray groups = map.getJSONArray("life_style");
        // The null check in the loop condition skips a missing "life_style". For example,
        // [{"title":"Drinks","items":[a,b]}] yields one ItemGroupBean titled "Drinks" holding two
        // options.
        for (int i = 0; groups != null && i < groups.size(); i++) {
            JSONObject group = groups.getJSONObject(i);
            ItemGroupBean bean = new ItemGroupBean();
            bean.setTitle(group.getString("title"));
            bean.setItems(options(group.getJSONArray("items")));
            lifestyleBeans.add(bean);
        }
    }

    /**
     * Parses each element of a JSON array into an ADeletePriceBean, in array order. A null array
     * gives a new empty list, and so does an empty one.
     */
    private static List<ADeletePriceBean> options(JSONArray array) {
        List<ADeletePriceBean> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            ADeletePriceBean bean = new ADeletePriceBean();
            bean.parse(array.getJSONObject(i));
            list.add(bean);
        }
        return list;
    }

    public String getHometown() {
        return hometown;
    }

    public boolean isHide_intention() {
        return hide_intention;
    }

    public boolean isSystem_hide_fantasies() {
        return system_hide_fantasies;
    }

    public boolean isHide_fantasies() {
        return hide_fantasies;
    }

    public boolean isHide_gender() {
        return hide_gender;
    }

    public boolean isHide_orientation() {
        return hide_orientation;
    }

    public List<ADeletePriceBean> getIntention() {
        return intention;
    }

    public List<ADeletePriceBean> getFantasies() {
        return fantasies;
    }

    public List<ADeletePriceBean> getInterests() {
        return interests;
    }

    public List<ADeletePriceBean> getProfession() {
        return profession;
    }

    public List<ItemGroupBean> getLifestyleBeans() {
        return lifestyleBeans;
    }
}
