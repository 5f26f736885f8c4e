// Part of the backend stand-in (not the real service; see BackendServer.java): config, events, rewards and location.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.net.InetAddress;
import java.net.UnknownHostException;

/** Config, location and geocoding, push token, events, rewards (api.md §2.3, §2.8). */
final class MiscApi {
    private final Store store;
    private final ProfileApi profiles;

    MiscApi(Store store, ProfileApi profiles) {
        this.store = store;
        this.profiles = profiles;
    }

    void routes(Router r) {
        r.add("GET", "v1/system_configs", this::systemConfigs);
        r.add("GET", "v1/sts_token", this::stsToken);
        r.add("POST", "v1/fcm_token", this::fcmToken);
        r.add("POST", "v1/events", this::event);
        r.add("POST", "v1/events/pv", this::pageView);
        r.add("POST", "v1/tumbsup_notifies/filter_vip_toasted", this::vipToasted);
        r.add("GET", "v1/rewards/{id}/tu", this::rewardPopup);
        r.add("POST", "v1/rewards", this::claimReward);
        r.add("POST", "v1/location", this::gpsLocation);
        r.add("GET", "v1/location/ip_geocoding", this::ipGeocoding);
        r.add("POST", "v1/location/ip_geocoding", this::ipGeocoding);
        r.add("GET", "v4/register_address/ip_geocoding", this::ipGeocoding);
        r.add("GET", "v4/register_address/gps_geocoding", this::gpsLocation);
        r.add("GET", "v1/verify_location_check", this::locationCheck);
        r.add("GET", "pages/{name}", this::page);
    }

    /** Links point at pages/{name} on this server. */
    private Object systemConfigs(Req req) {
        String pages = store.baseUrl + "pages/";
        JSONObject app = Views.obj().fluentPut("privacy_url", pages + "privacy").fluentPut("terms_url", pages + "terms")
                .fluentPut("payment_agreement_url", pages + "payment").fluentPut("support_email", "support@example.com")
                .fluentPut("community_guidelines_url", pages + "guidelines");
        JSONObject sls = Views.obj().fluentPut("enable", false).fluentPut("enabled", false).fluentPut("events", new JSONArray());
        return Views.obj().fluentPut("sensitive_switch", false).fluentPut("vip_daily_view_limit", Account.UNLIMITED)
                .fluentPut("user_total_view_limit", Account.FREE_SWIPES).fluentPut("app_config", app)
                .fluentPut("system_hide_fantasies", false).fluentPut("enable_new_premium_page", true)
                .fluentPut("app_sls", sls).fluentPut("privacy_switch", 0);
    }

    /** There is no log service here: the credentials are empty and logging stays off (app_sls.enable=false). */
    private Object stsToken(Req req) throws ApiException {
        req.user();
        return Views.obj().fluentPut("endpoint", "").fluentPut("project", "").fluentPut("logstore", "")
                .fluentPut("access_key_id", "").fluentPut("access_key_secret", "").fluentPut("security_token", "");
    }

    private Object fcmToken(Req req) throws ApiException {
        Account me = req.user();
        me.fcmToken = req.str("token", "");
        me.allowNotify = req.bool("allow_notify");
        return Views.obj();
    }

    private JSONObject record(Account me, String name, Req req) {
        JSONObject event = Views.obj().fluentPut("user_id", me.id).fluentPut("event_name", name)
                .fluentPut("ts", req.str("ts", String.valueOf(System.currentTimeMillis())))
                .fluentPut("target_user_id", req.str("target_user_id", ""));
        store.events.add(event);
        return event;
    }

    private Object event(Req req) throws ApiException {
        return record(req.user(), req.need("event_name"), req);
    }

    private Object pageView(Req req) throws ApiException {
        Account me = req.user();
        String page = req.need("page");
        if ("wlm".equals(page)) {
            me.lastWlmView = System.currentTimeMillis();
        }
        return record(me, "pv/" + page, req);
    }

    private Object vipToasted(Req req) throws ApiException {
        Account me = req.user();
        me.vipToastSeen = true;
        return record(me, "filter_vip_toasted", req);
    }

    private Store.Reward reward(Account me, String id) throws ApiException {
        Store.Reward reward = store.rewards.get(id);
        if (reward == null || !reward.userId().equals(me.id)) {
            throw ApiException.notFound("This reward is not available.");
        }
        return reward;
    }

    private Object rewardPopup(Req req) throws ApiException {
        Store.Reward reward = reward(req.user(), req.var("id"));
        JSONArray gifts = new JSONArray();
        gifts.add(reward.flashChats() + " flash chat" + (reward.flashChats() == 1 ? "" : "s"));
        gifts.add(reward.likes() + " extra likes");
        JSONArray buttons = new JSONArray();
        buttons.add(Views.obj().fluentPut("text", store.claimedRewards.contains(reward.id()) ? "OK" : "Claim"));
        JSONObject popup = Views.obj().fluentPut("title", reward.title()).fluentPut("content", reward.content())
                .fluentPut("buttons", buttons).fluentPut("gifts", gifts)
                .fluentPut("claimed", store.claimedRewards.contains(reward.id()));
        return Views.obj().fluentPut("tu_id", reward.id()).fluentPut("popup", popup);
    }

    private Object claimReward(Req req) throws ApiException {
        Account me = req.user();
        Store.Reward reward = reward(me, req.need("tu_id"));
        if (!store.claimedRewards.add(reward.id())) {
            throw ApiException.invalid("You have already claimed this reward.");
        }
        me.flashChatCount += reward.flashChats();
        me.likeCount += reward.likes();
        return Views.privileges(store, me, System.currentTimeMillis());
    }

    /** Stores the device position (when signed in) and answers the nearest city of the shipped list. */
    private Object gpsLocation(Req req) throws ApiException {
        Double lat = req.decimal("latitude");
        Double lon = req.decimal("longitude");
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            throw ApiException.invalid("The location is not valid.");
        }
        Catalog.City city = Catalog.nearest(lat, lon);
        return place(req.optionalUser(), city, lat, lon, true);
    }

    /** Loopback and private addresses map to the first city; others to a city picked by the address. */
    private Object ipGeocoding(Req req) {
        String ip = req.remoteIp();
        Catalog.City city = Catalog.CITIES.get(0);
        try {
            InetAddress address = InetAddress.getByName(ip);
            if (!address.isLoopbackAddress() && !address.isSiteLocalAddress() && !address.isLinkLocalAddress()) {
                city = Catalog.CITIES.get(Math.floorMod(ip.hashCode(), Catalog.CITIES.size()));
            }
        } catch (UnknownHostException e) {
            city = Catalog.CITIES.get(0);
        }
        return place(req.optionalUser(), city, city.lat(), city.lon(), false);
    }

    private Object place(Account me, Catalog.City city, double lat, double lon, boolean gps) {
        JSONObject out = Views.geo(city, lat, lon);
        boolean reward = false;
        if (me != null && (gps || !me.hasGps)) {
            boolean wasComplete = me.incompleteAttrs().isEmpty();
            me.city = city;
            me.lat = lat;
            me.lon = lon;
            me.hasGps = me.hasGps || gps;
            reward = profiles.withReward(me, wasComplete).getBooleanValue("send_completion_reward");
        }
        return out.fluentPut("send_completion_reward", reward);
    }

    private Object locationCheck(Req req) throws ApiException {
        return Views.obj().fluentPut("location_check", !req.user().hasGps);
    }

    private Object page(Req req) {
        String name = req.var("name").replaceAll("[^a-z_]", "");
        return Reply.html("<!doctype html><html><body><h1>" + name + "</h1>"
                + "<p>This page is served by the local stand-in backend; the real text is not available here.</p>"
                + "</body></html>");
    }
}
