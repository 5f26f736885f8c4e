/*
 * Maps the nine register-group paths to their activities, each with the extras its fields read by
 * name and type. The Application adds this table under the name register before ARouter.init, and
 * every entry's group argument and first path segment must match that name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.norrero.moon.register.SparklyAmapApearActivity;
import com.norrero.moon.register.SparklyGreenLowerActivity;
import com.norrero.moon.register.RegisterPhotoSelectActivity;
import com.norrero.moon.register.RegisterSexSelectActivity;
import com.norrero.moon.register.SparklyLaunchActivity;
import com.norrero.moon.register.SparklyTypeActivity;
import com.norrero.moon.register.SparklyVerticalCodeActivity;
import com.norrero.moon.register.XKInstrumentedFeaturesActivity;
import com.norrero.moon.register.ZODSnapActivity;

import java.util.Map;

/**
 * ARouter's route table of the group "register", as its annotation processor writes it: each
 * @Route of the group with its @Autowired extras (8 = String, 0 = boolean, 9 = Serializable).
 */
public class ARouter$$Group$$register implements IRouteGroup {
  /**
   * ARouter calls this with its shared atlas. Putting the same path twice keeps only the last
   * entry.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Nearby, photo select and sex select pass a null extras map, so nothing is injected into
    // them.
    atlas.put("/register/nearby_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyGreenLowerActivity.class, "/register/nearby_activity", "register", null, -1, -2147483648));
    // name, mysex and seeksex all arrive as Strings.
    atlas.put("/register/register_ageselect_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyAmapApearActivity.class, "/register/register_ageselect_activity", "register", new java.util.HashMap<String, Integer>(){{put("name", 8); put("mysex", 8); put("seeksex", 8); }}, -1, -2147483648));
    atlas.put("/register/register_optional_activity", RouteMeta.build(RouteType.ACTIVITY, ZODSnapActivity.class, "/register/register_optional_activity", "register", new java.util.HashMap<String, Integer>(){{put("gender", 8); }}, -1, -2147483648));
    // This route and phonelogin both take a String type. Phonelogin also takes a String phone.
    atlas.put("/register/register_phonenumber_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyVerticalCodeActivity.class, "/register/register_phonenumber_activity", "register", new java.util.HashMap<String, Integer>(){{put("type", 8); }}, -1, -2147483648));
    atlas.put("/register/register_photoselect_activity", RouteMeta.build(RouteType.ACTIVITY, RegisterPhotoSelectActivity.class, "/register/register_photoselect_activity", "register", null, -1, -2147483648));
    atlas.put("/register/register_sexselect_activity", RouteMeta.build(RouteType.ACTIVITY, RegisterSexSelectActivity.class, "/register/register_sexselect_activity", "register", null, -1, -2147483648));
    atlas.put("/register/register_phonelogin_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyLaunchActivity.class, "/register/register_phonelogin_activity", "register", new java.util.HashMap<String, Integer>(){{put("phone", 8); put("type", 8); }}, -1, -2147483648));
    // uploadGPs is a boolean (0), and the key's mixed case must match the caller's exactly.
    atlas.put("/register/register_contain_activity", RouteMeta.build(RouteType.ACTIVITY, XKInstrumentedFeaturesActivity.class, "/register/register_contain_activity", "register", new java.util.HashMap<String, Integer>(){{put("uploadGPs", 0); }}, -1, -2147483648));
    // Of the nine extras, tags, myfeatures and covers are Serializable (9), fromTag and fromedit
    // are booleans, and age is a String rather than an int.
    atlas.put("/register/select_body_detail_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyTypeActivity.class, "/register/select_body_detail_activity", "register", new java.util.HashMap<String, Integer>(){{put("tags", 9); put("nick_name", 8); put("gender", 8); put("sexuality", 8); put("age", 8); put("fromTag", 0); put("fromedit", 0); put("myfeatures", 9); put("covers", 9); }}, -1, -2147483648));
  }
}
