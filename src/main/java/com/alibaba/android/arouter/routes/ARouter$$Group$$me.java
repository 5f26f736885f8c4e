package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.norrero.moon.me.BigImageActivity;
import com.norrero.moon.me.PrivatePhotoActivity;
import com.norrero.moon.me.ProfileActivity;

import java.util.Map;

/**
 * ARouter's route table of the group "me", as its annotation processor writes it: each @Route of
 * the group with its extras (8 = String, 3 = int, 0 = boolean).
 */
public class ARouter$$Group$$me implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/me/profile_activity", RouteMeta.build(RouteType.ACTIVITY, ProfileActivity.class, "/me/profile_activity", "me", null, -1, -2147483648));
    atlas.put("/me/private_photo_activity", RouteMeta.build(RouteType.ACTIVITY, PrivatePhotoActivity.class, "/me/private_photo_activity", "me", new java.util.HashMap<String, Integer>(){{put("comeFromMeProfile", 0); }}, -1, -2147483648));
    atlas.put("/me/bigimage_activity", RouteMeta.build(RouteType.ACTIVITY, BigImageActivity.class, "/me/bigimage_activity", "me", new java.util.HashMap<String, Integer>(){{put("urls", 8); put("currentPosition", 3); put("comeFromMessage", 0); put("goneSend", 0); put("mTargetId", 8); }}, -1, -2147483648));
  }
}
