// Part of the backend stand-in (not the real service; see BackendServer.java): who-likes-me lists and unlocks.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.Comparator;
import java.util.List;

/** Who likes me: lists, unlocks, the chat-list carousel and the badge count (api.md §2.5). */
final class LikesApi {
    private final Store store;

    LikesApi(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.add("GET", "v2/followers", this::followers);
        r.add("GET", "v1/sfy/followers", this::special);
        r.add("POST", "v4/wlm/unlock", this::unlock);
        r.add("GET", "v1/im/followers", this::imFollowers);
        r.add("GET", "v1/notifications/stats", this::stats);
    }

    /** Paged with page (from 1) and per; locked items belong to likers not yet unlocked. */
    private Object followers(Req req) throws ApiException {
        Account me = req.user();
        long now = System.currentTimeMillis();
        List<Account> likers = store.pendingLikers(me);
        int per = Math.max(1, Math.min(100, req.integer("per", 20)));
        int page = Math.max(1, req.integer("page", 1));
        JSONArray items = new JSONArray();
        likers.stream().skip((long) (page - 1) * per).limit(per)
                .forEach(a -> items.add(Views.liker(store, a, me, now)));
        JSONObject paging = Views.obj().fluentPut("total_count", likers.size()).fluentPut("current_page", page)
                .fluentPut("per", per).fluentPut("total_pages", (likers.size() + per - 1) / per);
        return Views.obj().fluentPut("items", items).fluentPut("page", paging).fluentPut("vip", me.isVip(now));
    }

    private int shared(Account a, Account b) {
        return (int) a.interests.stream().filter(b.interests::contains).count();
    }

    /** Up to five likers, those sharing the most interests first. */
    private Object special(Req req) throws ApiException {
        Account me = req.user();
        long now = System.currentTimeMillis();
        List<Account> likers = store.pendingLikers(me);
        likers.sort(Comparator.comparingInt((Account a) -> shared(a, me)).reversed());
        JSONArray items = new JSONArray();
        for (Account a : likers.subList(0, Math.min(5, likers.size()))) {
            int common = shared(a, me);
            JSONObject item = Views.liker(store, a, me, now);
            // the card's tags: each interest's icon and name
            item.put("interests", Catalog.selected("interests", "interests", a.interests, store.fileUrl(Views.ICON)));
            item.put("text", common > 0 ? "You share " + common + " interest" + (common > 1 ? "s" : "") : "Likes you");
            items.add(item);
        }
        return Views.obj().fluentPut("items", items);
    }

    private Object unlock(Req req) throws ApiException {
        Account me = req.user();
        long now = System.currentTimeMillis();
        Account liker = store.account(req.need("user_id"));
        if (liker == null || !store.pendingLikers(me).contains(liker)) {
            throw new ApiException(ApiException.WLM_GONE, "This like is no longer available.");
        }
        if (!store.wlmVisible(me, liker, now)) {
            if (me.unlockWlmCount <= 0) {
                throw new ApiException(ApiException.WLM_PREMIUM, "Get Premium to see everyone who likes you.");
            }
            me.unlockWlmCount--;
            Store.put(store.wlmUnlocks, me.id, liker.id);
        }
        return Views.liker(store, liker, me, now).fluentPut("unlock_wlm_count", me.unlockWlmCount);
    }

    private Object imFollowers(Req req) throws ApiException {
        Account me = req.user();
        long now = System.currentTimeMillis();
        JSONArray items = new JSONArray();
        for (Account a : store.pendingLikers(me)) {
            boolean visible = store.wlmVisible(me, a, now);
            items.add(Views.obj().fluentPut("user_id", a.id).fluentPut("avatar_url", Views.avatarUrl(store, a))
                    .fluentPut("special_text", visible ? a.nickName + " likes you" : "Someone likes you")
                    .fluentPut("locked", !visible));
        }
        return Views.obj().fluentPut("items", items).fluentPut("wlm_timestamp", latestLike(me));
    }

    /** Epoch seconds of the newest pending like, as text ("0" when none). */
    private String latestLike(Account me) {
        long latest = store.pendingLikers(me).stream().mapToLong(a -> store.likedAt(a.id, me.id)).max().orElse(0);
        return String.valueOf(latest / 1000);
    }

    /** wlmcnt counts likes that arrived since the user last opened the likes page (v1/events/pv page=wlm). */
    private Object stats(Req req) throws ApiException {
        Account me = req.user();
        long fresh = store.pendingLikers(me).stream().filter(a -> store.likedAt(a.id, me.id) > me.lastWlmView).count();
        return Views.obj().fluentPut("wlmcnt", (int) fresh).fluentPut("timestamp", latestLike(me));
    }
}
