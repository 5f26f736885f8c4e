/*
 * Fills ARouter's atlas with the sixteen routes of the me group, each keyed by its path and
 * listing the extras the target activity injects by name and type. The Application registers the
 * table under the name me. That name must equal the group argument of every RouteMeta here and the
 * first path segment, otherwise ARouter would look these paths up in a group that does not hold
 * them.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.norrero.moon.me.BBuildMessagingActivity;
import com.norrero.moon.me.BigImageActivity;
import com.norrero.moon.me.PrivatePhotoActivity;
import com.norrero.moon.me.ProfileActivity;
import com.norrero.moon.me.EFWAbleActivity;
import com.norrero.moon.me.EditDataActivity;
import com.norrero.moon.me.RLoginClockActivity;
import com.norrero.moon.me.RNLMoprofileActivity;
import com.norrero.moon.me.SparklyFffaActivity;
import com.norrero.moon.me.SparklyGreenSenderActivity;
import com.norrero.moon.me.SparklyInterLangActivity;
import com.norrero.moon.me.SparklyNestedBounceActivity;
import com.norrero.moon.me.SparklyApearActivity;
import com.norrero.moon.me.SparklyFacebookActivity;
import com.norrero.moon.me.SparklySolidActivity;
import com.norrero.moon.me.SparklyWidthLaunchActivity;

import java.util.Map;

/**
 * ARouter's route table of the group "me", as its annotation processor writes it: each @Route
 * of the group with its @Autowired extras (0 = boolean, 3 = int, 8 = String, 9 = Serializable).
 */
public class ARouter$$Group$$me implements IRouteGroup {
  /**
   * Each put replaces any earlier entry with the same path, so path strings must stay unique
   * across the group.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A null extras map means the profile route injects nothing. The same holds for editdata
    // below.
    atlas.put("/me/profile_activity", RouteMeta.build(RouteType.ACTIVITY, ProfileActivity.class, "/me/profile_activity", "me", null, -1, -2147483648));
    atlas.put("/me/private_photo_activity", RouteMeta.build(RouteType.ACTIVITY, PrivatePhotoActivity.class, "/me/private_photo_activity", "me", new java.util.HashMap<String, Integer>(){{put("comeFromMeProfile", 0); }}, -1, -2147483648));
    // urls travels as one String, not a list. currentPosition is an int (3), and both flags are
    // booleans (0).
    atlas.put("/me/bigimage_activity", RouteMeta.build(RouteType.ACTIVITY, BigImageActivity.class, "/me/bigimage_activity", "me", new java.util.HashMap<String, Integer>(){{put("urls", 8); put("currentPosition", 3); put("comeFromMessage", 0); put("goneSend", 0); put("mTargetId", 8); }}, -1, -2147483648));
    // This route and the next take the same Serializable incomplete_attrs extra but open different
    // activity classes, so only the chosen path decides which screen appears.
    atlas.put("/me/edit_profile_activity", RouteMeta.build(RouteType.ACTIVITY, EFWAbleActivity.class, "/me/edit_profile_activity", "me", new java.util.HashMap<String, Integer>(){{put("incomplete_attrs", 9); }}, -1, -2147483648));
    atlas.put("/me/edit_profile_dialog", RouteMeta.build(RouteType.ACTIVITY, BBuildMessagingActivity.class, "/me/edit_profile_dialog", "me", new java.util.HashMap<String, Integer>(){{put("incomplete_attrs", 9); }}, -1, -2147483648));
    // name is a String, and save and comeFromMatch are booleans.
    atlas.put("/me/editaboutme_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyGreenSenderActivity.class, "/me/editaboutme_activity", "me", new java.util.HashMap<String, Integer>(){{put("name", 8); put("save", 0); put("comeFromMatch", 0); }}, -1, -2147483648));
    atlas.put("/me/editdata_activity", RouteMeta.build(RouteType.ACTIVITY, EditDataActivity.class, "/me/editdata_activity", "me", null, -1, -2147483648));
    atlas.put("/me/editname_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyInterLangActivity.class, "/me/editname_activity", "me", new java.util.HashMap<String, Integer>(){{put("name", 8); put("save", 0); }}, -1, -2147483648));
    // actions is a String, options is Serializable (9), and both hide and edit flags are booleans.
    atlas.put("/me/fantasies_activity", RouteMeta.build(RouteType.ACTIVITY, RNLMoprofileActivity.class, "/me/fantasies_activity", "me", new java.util.HashMap<String, Integer>(){{put("actions", 8); put("options", 9); put("hide_fantasies", 0); put("from_edit", 0); }}, -1, -2147483648));
    // This route has the largest extras map of the group. options is Serializable, height is an
    // int (3), the three hide flags are booleans, and the remaining keys are Strings.
    atlas.put("/me/option_contain_activity", RouteMeta.build(RouteType.ACTIVITY, RLoginClockActivity.class, "/me/option_contain_activity", "me", new java.util.HashMap<String, Integer>(){{put("actions", 8); put("options", 9); put("gender", 8); put("sexual", 8); put("hide_gender", 0); put("hide_orientation", 0); put("hide_intention", 0); put("height", 3); put("hometown", 8); }}, -1, -2147483648));
    atlas.put("/me/report_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyFffaActivity.class, "/me/report_activity", "me", new java.util.HashMap<String, Integer>(){{put("type", 8); put("uid", 8); }}, -1, -2147483648));
    atlas.put("/me/reportchoose_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyNestedBounceActivity.class, "/me/reportchoose_activity", "me", new java.util.HashMap<String, Integer>(){{put("uid", 8); }}, -1, -2147483648));
    // year, month and day are Strings like birthday, so numeric date parts must be put as text.
    atlas.put("/me/editage_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyApearActivity.class, "/me/editage_activity", "me", new java.util.HashMap<String, Integer>(){{put("birthday", 8); put("year", 8); put("month", 8); put("day", 8); }}, -1, -2147483648));
    atlas.put("/me/premium_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyFacebookActivity.class, "/me/premium_activity", "me", new java.util.HashMap<String, Integer>(){{put("sceneAction", 8); }}, -1, -2147483648));
    // Both this route and settings take only a String name.
    atlas.put("/me/myaccount_activity", RouteMeta.build(RouteType.ACTIVITY, SparklySolidActivity.class, "/me/myaccount_activity", "me", new java.util.HashMap<String, Integer>(){{put("name", 8); }}, -1, -2147483648));
    atlas.put("/me/settings_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyWidthLaunchActivity.class, "/me/settings_activity", "me", new java.util.HashMap<String, Integer>(){{put("name", 8); }}, -1, -2147483648));
  }
}
