// Part of the backend stand-in (not the real service; see BackendServer.java): the JSON the client reads.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.Map;

/** Turns accounts into the JSON objects the client reads (keys of api.md §3). */
final class Views {
    static final String DEFAULT_AVATAR = "default-avatar";
    static final String ICON = "option-icon";
    /** The Google Places key v1/me hands the app (the Places stand-in takes any). */
    static final String PLACES_KEY = "places-stand-in-key";

    private Views() {
    }

    static JSONObject obj() {
        return new JSONObject(true);
    }

    static JSONObject picture(Store store, String ref) {
        return obj().fluentPut("url", store.fileUrl(ref)).fluentPut("type", 0).fluentPut("video_cover", "");
    }

    static JSONArray covers(Store store, Account a) {
        JSONArray out = new JSONArray();
        List<String> refs = a.covers.isEmpty() ? List.of(DEFAULT_AVATAR) : a.covers;
        refs.forEach(ref -> out.add(picture(store, ref)));
        return out;
    }

    static String avatarUrl(Store store, Account a) {
        return store.fileUrl(a.covers.isEmpty() ? DEFAULT_AVATAR : a.covers.get(0));
    }

    /** A member as seen by viewer (v2/users/{id}, cards, list items). */
    static JSONObject profile(Store store, Account a, Account viewer, long now) {
        Integer km = distance(a, viewer);
        JSONObject out = obj().fluentPut("id", a.id).fluentPut("nick_name", a.nickName)
                .fluentPut("birthday", a.birthday).fluentPut("gender", a.gender)
                .fluentPut("age", String.valueOf(a.age())).fluentPut("about_me", a.aboutMe)
                .fluentPut("activated", a.activated).fluentPut("sexuality", a.sexuality)
                .fluentPut("address", a.address()).fluentPut("city", a.city == null ? "" : a.city.name())
                .fluentPut("video", "").fluentPut("video_cover", "").fluentPut("google_map_key_android", "")
                .fluentPut("online", a.online(now)).fluentPut("recently_active", a.recentlyActive(now))
                .fluentPut("vip", a.isVip(now)).fluentPut("flashchat", a.flashchat)
                .fluentPut("is_new", now - a.createdAt < Store.WEEK && !a.seed)
                .fluentPut("nearby", km != null && km < 10)
                .fluentPut("score", a.completeness()).fluentPut("gained_profile_reward", a.profileRewardTaken)
                .fluentPut("height", a.height).fluentPut("myfeatures", new JSONArray())
                .fluentPut("favfeatures", names(a.favfeatures))
                .fluentPut("avatar", picture(store, a.covers.isEmpty() ? DEFAULT_AVATAR : a.covers.get(0)))
                .fluentPut("covers", covers(store, a)).fluentPut("extra_profile", extra(store, a));
        if (km != null) {
            out.put("distance", km);
        }
        if (viewer != null && viewer != a) {
            out.put("can", can(store, a, viewer));
            out.put("stats", obj().fluentPut("block_me", Store.has(store.blocks, a.id, viewer.id))
                    .fluentPut("unmatch_me", Store.has(store.unmatches, a.id, viewer.id))
                    .fluentPut("like_me", store.likes(a.id, viewer.id))
                    .fluentPut("matched", store.matched(a.id, viewer.id)));
        }
        return out;
    }

    /** The signed-in user's own profile (v1/me, registrations, PUT v2/profile). */
    static JSONObject me(Store store, Account a, long now) {
        JSONObject out = profile(store, a, a, now);
        out.put("user_id", a.id);
        out.put("phone", a.phone);
        out.put("blocked", false);
        out.put("hide_intention", a.hideIntention);
        out.put("hide_gender", a.hideGender);
        out.put("hide_orientation", a.hideOrientation);
        out.put("hide_fantasies", a.hideFantasies);
        out.put("google_map_key_android", PLACES_KEY);
        out.put("profile_completeness", a.completeness());
        out.put("incomplete_attrs", a.incompleteAttrs());
        out.put("im_token", ChatApi.imToken(a.id));
        out.put("can", obj().fluentPut("flashchatable", false).fluentPut("likable", false)
                .fluentPut("unmatchable", false).fluentPut("blockable", false).fluentPut("edit_gender", true));
        out.put("privileges", privileges(store, a, now));
        return out;
    }

    static JSONObject can(Store store, Account a, Account viewer) {
        boolean blocked = store.blocked(a.id, viewer.id);
        boolean open = store.chatOpen(a.id, viewer.id);
        return obj().fluentPut("flashchatable", !open && !blocked)
                .fluentPut("likable", !store.likes(viewer.id, a.id) && !blocked)
                .fluentPut("unmatchable", store.matched(a.id, viewer.id))
                .fluentPut("blockable", !Store.has(store.blocks, viewer.id, a.id));
    }

    static Integer distance(Account a, Account viewer) {
        if (viewer == null || viewer == a || !a.hasLocation() || !viewer.hasLocation()) {
            return null;
        }
        return (int) Math.round(Catalog.distanceKm(a.lat, a.lon, viewer.lat, viewer.lon));
    }

    private static JSONArray names(List<String> values) {
        JSONArray out = new JSONArray();
        values.forEach(v -> out.add(obj().fluentPut("name", v)));
        return out;
    }

    static JSONObject extra(Store store, Account a) {
        String icon = store.fileUrl(ICON);
        return obj().fluentPut("hometown", a.hometown).fluentPut("hide_intention", a.hideIntention)
                .fluentPut("intention", Catalog.selected("intention", "intention", a.intention, icon))
                .fluentPut("system_hide_fantasies", false).fluentPut("hide_fantasies", a.hideFantasies)
                .fluentPut("fantasies", Catalog.selected("fantasies", "fantasies", a.fantasies, icon))
                .fluentPut("interests", Catalog.selected("interests", "interests", a.interests, icon))
                .fluentPut("profession", Catalog.selected("profession", "profession", a.profession, icon))
                .fluentPut("life_style", lifeStyle(a, icon))
                .fluentPut("hide_gender", a.hideGender).fluentPut("hide_orientation", a.hideOrientation);
    }

    private static JSONArray lifeStyle(Account a, String icon) {
        JSONArray out = new JSONArray();
        for (Map.Entry<String, List<Long>> entry : a.lifeStyle.entrySet()) {
            JSONArray items = Catalog.selected("life_style", entry.getKey(), entry.getValue(), icon);
            if (!items.isEmpty()) {
                String title = Catalog.options("life_style").stream().filter(o -> o.label().equals(entry.getKey()))
                        .findFirst().map(Catalog.Option::labelName).orElse(entry.getKey());
                out.add(obj().fluentPut("title", title).fluentPut("label", entry.getKey()).fluentPut("items", items));
            }
        }
        return out;
    }

    /** v1/privileges, and the "privileges" object of sign-ins and registrations. */
    static JSONObject privileges(Store store, Account a, long now) {
        a.refreshQuotas(now);
        boolean vip = a.isVip(now);
        return obj().fluentPut("vip", vip).fluentPut("new_rights_vip", true)
                .fluentPut("like_count", vip ? Account.UNLIMITED : a.likeCount)
                .fluentPut("match_count", vip ? Account.UNLIMITED : a.swipeCount)
                .fluentPut("flash_chat_count", a.flashChatCount).fluentPut("unlock_wlm_count", a.unlockWlmCount)
                .fluentPut("like_me_count", store.pendingLikers(a).size())
                .fluentPut("about_me_filled", !a.aboutMe.isBlank()).fluentPut("about_me_fill_gift", !a.aboutMeGiftTaken)
                .fluentPut("refresh_match_count_time", a.quotaResetAt)
                .fluentPut("privileges_count", vip ? 6 : 0)
                .fluentPut("unlock_photo_count", a.unlockPhotoCount).fluentPut("unlock_video_count", a.unlockVideoCount)
                .fluentPut("current_subscription", vip ? a.subscription : "none")
                .fluentPut("vip_expired_at", a.vipExpiresAt).fluentPut("vip_expired_str", expiry(a, now));
    }

    static String expiry(Account a, long now) {
        if (a.vipExpiresAt == 0) {
            return "";
        }
        String date = java.time.Instant.ofEpochMilli(a.vipExpiresAt).toString().substring(0, 10);
        return (a.vipExpiresAt > now ? "Expires on " : "Expired on ") + date;
    }

    /** What follows every like, pass and unlike: nudges to complete the profile (while fields are missing). */
    static JSONObject nudges(Account a) {
        return obj().fluentPut("location_check", !a.hasGps)
                .fluentPut("profile_completeness", !a.incompleteAttrs().isEmpty()).fluentPut("incomplete_attrs", a.incompleteAttrs());
    }

    /** A short list entry for who-likes-me lists. */
    static JSONObject liker(Store store, Account a, Account viewer, long now) {
        JSONArray interests = new JSONArray();
        Catalog.selected("interests", "interests", a.interests, store.fileUrl(ICON))
                .forEach(o -> interests.add(obj().fluentPut("icon", ((JSONObject) o).get("icon"))
                        .fluentPut("name", ((JSONObject) o).get("name"))));
        long likedAt = store.likedAt(a.id, viewer.id);
        return obj().fluentPut("id", a.id).fluentPut("nick_name", a.nickName).fluentPut("age", a.age())
                .fluentPut("gender", a.gender).fluentPut("covers", covers(store, a))
                .fluentPut("avatar", picture(store, a.covers.isEmpty() ? DEFAULT_AVATAR : a.covers.get(0)))
                .fluentPut("cover", avatarUrl(store, a)).fluentPut("locked", !store.wlmVisible(viewer, a, now))
                .fluentPut("vip", a.isVip(now)).fluentPut("online", a.online(now))
                .fluentPut("recently_active", a.recentlyActive(now)).fluentPut("is_new", now - likedAt < Account.DAY)
                .fluentPut("new_people", now - likedAt < Account.DAY).fluentPut("unlocked_waiting", false)
                .fluentPut("interests", interests).fluentPut("liked_at", likedAt);
    }

    static JSONObject geo(Catalog.City city, double lat, double lon) {
        return obj().fluentPut("country", city.country()).fluentPut("country_code", city.country())
                .fluentPut("state", city.state()).fluentPut("city", city.name()).fluentPut("address", city.address())
                .fluentPut("latitude", lat).fluentPut("longitude", lon);
    }
}
