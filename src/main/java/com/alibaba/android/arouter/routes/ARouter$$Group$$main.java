/*
 * Registers the six routes of the main group into the map ARouter passes in, mapping each path to
 * its activity class and to the extras its fields take by name and type. The Application adds this
 * table with LogisticsCenter under the name main before ARouter.init, and that name must match the
 * group argument of every entry here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.norrero.moon.main.FilterRemindActivity;
import com.norrero.moon.main.SparklyBindOrientationActivity;
import com.norrero.moon.main.SparklyWordActivity;
import com.norrero.moon.main.RThemesActivity;
import com.norrero.moon.main.SparklyModeSpeedActivity;
import com.norrero.moon.main.WebActivity;

import java.util.Map;

/**
 * ARouter's route table of the group "main", as its annotation processor writes it: each
 * @Route of the group with its @Autowired extras (8 = String, 9 = Serializable).
 */
public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A null extras map means nothing is injected. On every route the last two arguments, -1 and
    // Integer.MIN_VALUE, fill the priority and extra slots of RouteMeta.build.
    atlas.put("/main/launch_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyBindOrientationActivity.class, "/main/launch_activity", "main", null, -1, -2147483648));
    atlas.put("/main/main_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyWordActivity.class, "/main/main_activity", "main", new java.util.HashMap<String, Integer>(){{put("uid", 8); put("type", 8); }}, -1, -2147483648));
    atlas.put("/main/filter_remind_activity", RouteMeta.build(RouteType.ACTIVITY, FilterRemindActivity.class, "/main/filter_remind_activity", "main", null, -1, -2147483648));
    atlas.put("/main/main_logout_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyModeSpeedActivity.class, "/main/main_logout_activity", "main", null, -1, -2147483648));
    // Six extras are Strings, but gifts is Serializable (9), so the caller must pass an object of
    // the receiving field's type.
    atlas.put("/main/welfare_activity", RouteMeta.build(RouteType.ACTIVITY, RThemesActivity.class, "/main/welfare_activity", "main", new java.util.HashMap<String, Integer>(){{put("title", 8); put("content", 8); put("okButton", 8); put("cancelButton", 8); put("tu_id", 8); put("gifts", 9); put("event", 8); }}, -1, -2147483648));
    // Only url is injected.
    atlas.put("/main/web_activity", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/main/web_activity", "main", new java.util.HashMap<String, Integer>(){{put("url", 8); }}, -1, -2147483648));
  }
}
