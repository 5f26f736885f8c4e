/*
 * Registers the three match-group routes (user detail, matched and filter select) so that ARouter
 * resolves each path to its activity and injects the typed extras listed beside it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.norrero.moon.match.SparklyTorevolveGreenActivity;
import com.norrero.moon.match.SparklySelectedActivity;
import com.norrero.moon.match.ZJCodeSpacingActivity;

import java.util.Map;

/**
 * ARouter's route table of the group "match", as its annotation processor writes it: each
 * @Route of the group with its @Autowired extras (8 = String, 3 = int, 0 = boolean).
 */
public class ARouter$$Group$$match implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // uid is a String, while position and comeType are ints (3) and comeFromMatch is a boolean
    // (0). Callers must put each one with the matching typed setter, not as text.
    atlas.put("/match/userdetail_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyTorevolveGreenActivity.class, "/match/userdetail_activity", "match", new java.util.HashMap<String, Integer>(){{put("uid", 8); put("comeFromMatch", 0); put("position", 3); put("comeType", 3); }}, -1, -2147483648));
    atlas.put("/match/matched_activity", RouteMeta.build(RouteType.ACTIVITY, SparklySelectedActivity.class, "/match/matched_activity", "match", new java.util.HashMap<String, Integer>(){{put("uid", 8); put("avatar", 8); put("target_avatar", 8); }}, -1, -2147483648));
    // The two age bounds and distanceMax arrive as ints (3), and option_type arrives as a String.
    atlas.put("/match/filter_select_activity", RouteMeta.build(RouteType.ACTIVITY, ZJCodeSpacingActivity.class, "/match/filter_select_activity", "match", new java.util.HashMap<String, Integer>(){{put("option_type", 8); put("minAge", 3); put("maxAge", 3); put("distanceMax", 3); }}, -1, -2147483648));
  }
}
