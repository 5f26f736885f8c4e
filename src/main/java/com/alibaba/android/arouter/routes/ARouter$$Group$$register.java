package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.norrero.moon.register.SparklyVerticalCodeActivity;

import java.util.Map;

/**
 * ARouter's route table of the group "register", as its annotation processor writes it: each
 * @Route of the group with its @Autowired extras (8 = String).
 */
public class ARouter$$Group$$register implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/register/register_phonenumber_activity", RouteMeta.build(RouteType.ACTIVITY, SparklyVerticalCodeActivity.class, "/register/register_phonenumber_activity", "register", new java.util.HashMap<String, Integer>(){{put("type", 8); }}, -1, -2147483648));
  }
}
