// Part of the backend stand-in (not the real service; see BackendServer.java): discovery, likes, passes, matches, flash chats, blocks and reports.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Discovery, likes, passes, flash chats, unmatches, blocks and reports (api.md §2.4, §2.9). */
final class MatchApi {
    static final Set<String> REPORT_TYPES = Set.of("fakeprofile", "inappropriatecontent", "maliciousadvertising",
            "saledruges", "scam", "underage");
    static final String[] FILTER_PARAMS = {"age_min", "age_max", "distance_max", "online_only", "looking_for",
        "fantasies", "interests", "gender"};

    private final Store store;
    private final Map<String, Set<String>> served = new HashMap<>();

    MatchApi(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.add("GET", "v4/discovers", this::discovers);
        r.add("POST", "v1/followings", this::like);
        r.add("DELETE", "v1/followings/{id}", req -> unlike(req, req.var("id")));
        r.add("POST", "v1/unmatchings", req -> unlike(req, req.need("id")));
        r.add("POST", "v1/passings", this::pass);
        r.add("POST", "v1/flashchats", this::flashChat);
        r.add("POST", "v1/blockings", this::block);
        r.add("DELETE", "v1/blockings/{id}", this::unblock);
        r.add("POST", "v1/reportings", this::report);
    }

    /** Who may appear in this user's deck at all. */
    private boolean candidate(Account me, Account a) {
        return a != me && a.activated && !store.likes(me.id, a.id) && !Store.has(store.passes, me.id, a.id)
                && !store.blocked(me.id, a.id) && !Store.has(store.unmatches, a.id, me.id)
                && (!ProfileApi.GENDERS.contains(me.sexuality) || "other".equals(me.sexuality)
                        || me.sexuality.equals(a.gender));
    }

    private record Filter(Integer ageMin, Integer ageMax, Integer distanceMax, boolean onlineOnly,
                          List<Long> lookingFor, List<Long> interests, List<Long> fantasies, String gender) {
        static Filter of(Req req) throws ApiException {
            return new Filter(number(req, "age_min"), number(req, "age_max"), number(req, "distance_max"),
                    req.bool("online_only"), list(req, "looking_for"), list(req, "interests"),
                    list(req, "fantasies"), req.str("gender", ""));
        }

        private static Integer number(Req req, String name) throws ApiException {
            return req.has(name) && !req.str(name).isBlank() ? req.integer(name, 0) : null;
        }

        private static List<Long> list(Req req, String name) throws ApiException {
            List<Long> values = req.longs(name);
            return values == null ? List.of() : values;
        }

        boolean needsPremium() {
            return onlineOnly || !interests.isEmpty() || !fantasies.isEmpty();
        }

        boolean accepts(Account a, Account me, long now) {
            Integer km = Views.distance(a, me);
            return (ageMin == null || a.age() >= ageMin) && (ageMax == null || a.age() <= ageMax)
                    && (distanceMax == null || km == null || km <= distanceMax) && (!onlineOnly || a.online(now))
                    && overlaps(a.intention, lookingFor) && overlaps(a.interests, interests)
                    && overlaps(a.fantasies, fantasies) && (gender.isBlank() || gender.equalsIgnoreCase(a.gender));
        }

        private static boolean overlaps(List<Long> have, List<Long> wanted) {
            return wanted.isEmpty() || have.stream().anyMatch(h -> wanted.stream().anyMatch(w -> (h & w) != 0));
        }
    }

    private Object discovers(Req req) throws ApiException {
        Account me = req.user();
        long now = System.currentTimeMillis();
        Filter filter = Filter.of(req);
        if (filter.needsPremium() && !me.isVip(now)) {
            throw new ApiException(ApiException.PREMIUM, "Filtering by online status, interests or fantasies is a Premium feature.");
        }
        Set<String> seen = req.bool("prefetch") ? served.computeIfAbsent(me.id, k -> new HashSet<>()) : new HashSet<>();
        served.put(me.id, seen);
        int per = Math.max(1, Math.min(50, req.integer("per", 20)));
        JSONArray items = new JSONArray();
        for (Account a : deck(me, filter, now)) {
            if (items.size() < per && seen.add(a.id)) {
                items.add(Views.profile(store, a, me, now));
            }
        }
        boolean filtered = java.util.Arrays.stream(FILTER_PARAMS).anyMatch(req::has);
        return Views.obj().fluentPut("items", items).fluentPut("notification", !filtered && !me.allowNotify)
                .fluentPut("filtered", filtered);
    }

    /** The deck: boosted members first, then the nearest, then by id. */
    private List<Account> deck(Account me, Filter filter, long now) {
        List<Account> out = new ArrayList<>();
        for (Account a : store.accounts.values()) {
            if (candidate(me, a) && filter.accepts(a, me, now)) {
                out.add(a);
            }
        }
        Comparator<Account> boosted = Comparator.comparing(a -> a.boostUntil <= now);
        Comparator<Account> near = Comparator.comparing(a -> {
            Integer km = Views.distance(a, me);
            return km == null ? Integer.MAX_VALUE : km;
        });
        out.sort(boosted.thenComparing(near).thenComparing(a -> a.id));
        return out;
    }

    /** Spends a swipe (and a like) unless the user is premium; sources from the deck run out with 30104. */
    private static void spend(Account me, String source, boolean isLike, long now) throws ApiException {
        me.refreshQuotas(now);
        if (me.isVip(now) || source.startsWith("wlm")) {
            return;
        }
        boolean deck = source.isEmpty() || source.startsWith("Match");
        if (me.swipeCount <= 0) {
            throw new ApiException(deck ? ApiException.NO_SWIPES : ApiException.MATCH_LIMIT,
                    "You've used all of today's swipes. Get Premium to keep going.");
        }
        if (isLike && me.likeCount <= 0) {
            throw new ApiException(deck ? ApiException.NO_SWIPES : ApiException.LIKE_LIMIT,
                    "You're out of likes for today. Get Premium for unlimited likes.");
        }
        me.swipeCount--;
        if (isLike) {
            me.likeCount--;
        }
    }

    private Account target(Req req, Account me, String id) throws ApiException {
        Account other = store.existing(id);
        if (other == me) {
            throw ApiException.invalid("That's you!");
        }
        if (store.blocked(me.id, other.id)) {
            throw ApiException.notFound("This user is no longer available.");
        }
        return other;
    }

    private Object like(Req req) throws ApiException {
        Account me = req.user();
        Account other = target(req, me, req.need("id"));
        long now = System.currentTimeMillis();
        if (!store.likes(me.id, other.id)) {
            spend(me, req.str("source", ""), true, now);
            store.like(me.id, other.id, now);
            Store.remove(store.unmatches, me.id, other.id);
        }
        boolean matched = store.matched(me.id, other.id);
        JSONObject out = Views.nudges(me).fluentPut("matched", matched).fluentPut("notification", matched && !me.allowNotify);
        if (matched) {
            out.put("user", Views.obj().fluentPut("id", other.id).fluentPut("nick_name", other.nickName)
                    .fluentPut("avatar", Views.picture(store, other.covers.isEmpty() ? Views.DEFAULT_AVATAR : other.covers.get(0))));
        }
        return out;
    }

    private Object unlike(Req req, String id) throws ApiException {
        Account me = req.user();
        Account other = store.existing(id);
        if (store.matched(me.id, other.id)) {
            Store.put(store.unmatches, me.id, other.id);
        }
        store.unlike(me.id, other.id);
        Store.remove(store.flashes, me.id, other.id);
        Store.remove(store.flashes, other.id, me.id);
        return Views.nudges(me).fluentPut("matched", false);
    }

    private Object pass(Req req) throws ApiException {
        Account me = req.user();
        Account other = target(req, me, req.need("id"));
        long now = System.currentTimeMillis();
        if (!Store.has(store.passes, me.id, other.id)) {
            spend(me, req.str("source", ""), false, now);
            Store.put(store.passes, me.id, other.id);
            store.unlike(me.id, other.id);
        }
        boolean deckEmpty = deck(me, Filter.of(req), now).isEmpty();
        return Views.nudges(me).fluentPut("show_filter", deckEmpty);
    }

    /** A flash chat opens a conversation without waiting for a like back; it spends one credit. */
    private Object flashChat(Req req) throws ApiException {
        Account me = req.user();
        Account other = target(req, me, req.need("id"));
        long now = System.currentTimeMillis();
        if (!store.chatOpen(me.id, other.id)) {
            if (me.flashChatCount <= 0) {
                throw new ApiException(me.isVip(now) ? ApiException.FLASH_PACK : ApiException.PREMIUM,
                        "You have no flash chats left.");
            }
            me.flashChatCount--;
            Store.put(store.flashes, me.id, other.id);
        }
        return Views.obj().fluentPut("matched", true).fluentPut("flash_chat_count", me.flashChatCount);
    }

    private Object block(Req req) throws ApiException {
        Account me = req.user();
        Account other = store.existing(req.need("id"));
        Store.put(store.blocks, me.id, other.id);
        return Views.obj().fluentPut("blocked", true);
    }

    private Object unblock(Req req) throws ApiException {
        Account me = req.user();
        Store.remove(store.blocks, me.id, store.existing(req.var("id")).id);
        return Views.obj().fluentPut("blocked", false);
    }

    private Object report(Req req) throws ApiException {
        Account me = req.user();
        Account other = store.existing(req.need("id"));
        String type = req.need("type");
        String detail = req.str("detail", "");
        if (!REPORT_TYPES.contains(type)) {
            throw ApiException.invalid("Please choose a reason for your report.");
        }
        if (detail.length() > 500) {
            throw ApiException.invalid("Please keep your report under 500 characters.");
        }
        store.reports.add(Views.obj().fluentPut("reporter", me.id).fluentPut("id", other.id).fluentPut("type", type)
                .fluentPut("detail", detail).fluentPut("at", System.currentTimeMillis()));
        return Views.obj().fluentPut("reported", true);
    }
}
