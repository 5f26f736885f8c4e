/*
 * Builds a user profile from a JSON object. parse fills plain strings and flags directly, creates
 * nested picture objects, feature lists and an extra profile, and leaves several fields unset when
 * their keys are missing. Getters and setters expose the result. Some reads overwrite on every
 * call while guarded ones keep their earlier value when the key is absent, so calling parse twice
 * on one bean can mix data from both objects. Only getOnline replaces null with a default; every
 * other Boolean getter can return null.
 */
package com.norrero.moon.me.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrero.moon.me.bean.DPPlayerBean;
import com.norrero.moon.me.bean.SparklyCreator;
import com.galrafen.you.libs.bean.SparklyAnimSpacing;
import com.galrafen.you.libs.bean.SparklyPicture;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

import java.util.ArrayList;
import java.util.List;

public class SparklyLoveBean implements SparklyXtensionReference {

    private String id;
    private String nick_name;
    private String birthday;
    private String gender;
    private String age;
    private String about_me;
    private Boolean activated;
    private String sexuality;
    private String address;
    /**
     * Never null after parse, since parse always assigns a fresh picture before checking the JSON.
     */
    private SparklyPicture avatar;
    private SparklyAnimSpacing can;
    private String video;
    private String video_cover;
    private String google_map_key_android;
    private Boolean flashchat;
    private Boolean is_new;
    private int height;
    private Boolean nearby;

    private Boolean online;
    private Boolean recently_active;
    private Boolean vip;

    /**
     * Primitive, so it starts at 0 and stays 0 unless the JSON supplies a score.
     */
    private int score;

    /**
     * Null until parse sees a non-empty array for the key; an empty or missing array leaves it as
     * it was.
     */
    private List<SparklyCreator> myfeatures;
    private List<SparklyCreator> favfeatures;
    private List<SparklyPicture> covers;
    private DPPlayerBean extra_profile;
    private Boolean gained_profile_reward;



    //数据json解析
    @Override
    public void parse(JSONObject jsonObject) {
        // These unguarded reads always overwrite their field, so a missing key sets it to null
        // even if an earlier parse had filled it.
        this.id = jsonObject.getString("id");
        this.nick_name = jsonObject.getString("nick_name");
        this.birthday = jsonObject.getString("birthday");
        this.gender = jsonObject.getString("gender");
        this.age = jsonObject.getString("age");
        this.about_me = jsonObject.getString("about_me");
        // getBoolean returns a Boolean object, so an absent key stores null rather than false.
        this.activated = jsonObject.getBoolean("activated");
        this.sexuality = jsonObject.getString("sexuality");
        this.address = jsonObject.getString("address");
        this.video = jsonObject.getString("video");
        this.video_cover = jsonObject.getString("video_cover");
        this.google_map_key_android = jsonObject.getString("google_map_key_android");
        // Assigned only when the key has a non-null value, so a missing key keeps the previous
        // value; getOnline turns a remaining null into FALSE.
        if (jsonObject.get("online") != null){
            this.online = jsonObject.getBoolean("online");
        }
        // Unlike online, recently_active and vip are read without a guard and reset to null when
        // their keys are absent.
        this.recently_active = jsonObject.getBoolean("recently_active");
        this.vip = jsonObject.getBoolean("vip");
        // The guarded flags below read the key twice and assign only when the value is non-null,
        // otherwise keeping the earlier value.
        if (jsonObject.getBoolean("flashchat") != null){
            this.flashchat = jsonObject.getBoolean("flashchat");

        }
        if (jsonObject.getBoolean("is_new") != null){
            this.is_new = jsonObject.getBoolean("is_new");

        }

        if (jsonObject.getBoolean("nearby") != null){
            this.nearby = jsonObject.getBoolean("nearby");
        }

        // getIntValue yields 0 for a null value, so {"score": null} stores 0, while a missing key
        // leaves score untouched.
        if (jsonObject.containsKey("score")) {
            this.score = jsonObject.getIntValue("score");
        }

        if(jsonObject.containsKey("gained_profile_reward")){
            this.gained_profile_reward = jsonObject.getBoolean("gained_profile_reward");
        }

        // Only the name of each array element is copied into a new SparklyCreator; other keys in
        // the element are ignored.
        if (jsonObject.containsKey("myfeatures")) {
            JSONArray array = jsonObject.getJSONArray("myfeatures");
            if (array != null && array.size() > 0) {
                // A new list replaces any previous one, and items keep the array's order.
                myfeatures = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    SparklyCreator bean = new SparklyCreator();
                    JSONObject bJSONObject = array.getJSONObject(i);
                    bean.setName(bJSONObject.getString("name"));
                    myfeatures.add(bean);
                }
            }
        }

        if (jsonObject.containsKey("favfeatures")) {
            JSONArray array = jsonObject.getJSONArray("favfeatures");
            if (array != null && array.size() > 0) {
                favfeatures = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    SparklyCreator bean = new SparklyCreator();
                    JSONObject bJSONObject = array.getJSONObject(i);
                    bean.setName(bJSONObject.getString("name"));
                    favfeatures.add(bean);
                }
            }
        }

        // Always replaced by a fresh object, so a missing or empty avatar yields an unparsed
        // SparklyPicture instead of null.
        avatar = new SparklyPicture();
        if (jsonObject.containsKey("avatar")) {
            JSONObject bannerBeanJson = jsonObject.getJSONObject("avatar");
            if (bannerBeanJson != null && !bannerBeanJson.isEmpty()) {
                avatar.parse(bannerBeanJson);
            }
        }

        // Same rule as avatar: can is always a new object, parsed only when the JSON object is
        // present and non-empty.
        can = new SparklyAnimSpacing();
        if (jsonObject.containsKey("can")) {
            JSONObject jsonObject1 = jsonObject.getJSONObject("can");
            if (jsonObject1 != null && !jsonObject1.isEmpty()) {
                can.parse(jsonObject1);
            }
        }

        // Each cover element is handed to SparklyPicture.parse, so the picture fields come from
        // that class, not from this one.
        if (jsonObject.containsKey("covers")) {
            JSONArray array = jsonObject.getJSONArray("covers");
            if (array != null && array.size() > 0) {
                covers = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    SparklyPicture bean = new SparklyPicture();
                    JSONObject bJSONObject = array.getJSONObject(i);
                    bean.parse(bJSONObject);
                    covers.add(bean);

                }
            }
        }

        // Same pattern as score: a missing key leaves height at its earlier value, 0 on a fresh
        // bean.
        if(jsonObject.containsKey("height")) {
            this.height = jsonObject.getIntValue("height");
        }

        // Created only when the key holds a non-null object; unlike avatar there is no emptiness
        // check, so an empty object still produces a DPPlayerBean.
        if(jsonObject.containsKey("extra_profile")){
           JSONObject extraJson = jsonObject.getJSONObject("extra_profile");
           if(extraJson!=null){

               extra_profile = new DPPlayerBean();
               extra_profile.parse(extraJson);

           }

        }

    }

    public List<SparklyCreator> getFavfeatures() {
        return favfeatures;
    }

    public void setFavfeatures(List<SparklyCreator> favfeatures) {
        this.favfeatures = favfeatures;
    }

    /**
     * Null when the key was absent from every parse, as no default is applied.
     */
    public Boolean getGained_profile_reward() {
        return gained_profile_reward;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    /**
     * Returns the raw Boolean, so unboxing it into a boolean throws NullPointerException when
     * activated was missing.
     */
    public Boolean isActivated() {
        return activated;
    }

    public void setActivated(Boolean activated) {
        this.activated = activated;
    }

    public String getSexuality() {
        return sexuality;
    }

    public void setSexuality(String sexuality) {
        this.sexuality = sexuality;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public SparklyPicture getAvatar() {
        return avatar;
    }

    public void setAvatar(SparklyPicture avatar) {
        this.avatar = avatar;
    }

    public SparklyAnimSpacing getCan() {
        return can;
    }

    public void setCan(SparklyAnimSpacing can) {
        this.can = can;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public Boolean getFlashchat() {
        return flashchat;
    }

    public void setFlashchat(Boolean flashchat) {
        this.flashchat = flashchat;
    }

    public Boolean getIs_new() {
        return is_new;
    }

    public void setIs_new(Boolean is_new) {
        this.is_new = is_new;
    }


    /**
     * Only this getter maps null to FALSE; the other Boolean getters pass null through.
     */
    public Boolean getOnline() {
        return online == null ? Boolean.FALSE : online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public Boolean getRecently_active() {
        return recently_active;
    }

    public void setRecently_active(Boolean recently_active) {
        this.recently_active = recently_active;
    }

    public Boolean getVip() {
        return vip;
    }

    public void setVip(Boolean vip) {
        this.vip = vip;
    }

    /**
     * There is no setter, so score changes only through parse.
     */
    public int getScore() {
        return score;
    }



    public Boolean getNearby() {
        return nearby;
    }

    public void setNearby(Boolean nearby) {
        this.nearby = nearby;
    }

    public List<SparklyPicture> getCovers() {
        return covers;
    }

    public void setCovers(List<SparklyPicture> covers) {
        this.covers = covers;
    }

    /**
     * Like score, height has no setter and is written only by parse.
     */
    public int getHeight() {
        return height;
    }

    public List<SparklyCreator> getMyfeatures() {
        return myfeatures;
    }

    public void setMyfeatures(List<SparklyCreator> myfeatures) {
        this.myfeatures = myfeatures;
    }

    /**
     * Null when extra_profile was absent or null in every parse.
     */
    public DPPlayerBean getExtra_profile() {
        return extra_profile;
    }
}
