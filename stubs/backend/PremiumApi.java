// Part of the backend stand-in (not the real service; see BackendServer.java): privileges, premiums, boosts, orders and discounts.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Privileges, boosts, premium products, discounts and orders (api.md §2.4 #40-42, §2.7).
 * An order becomes paid only with a purchase token issued for it by {@link BackendServer#issuePurchaseToken}.
 */
final class PremiumApi {
    static final long BOOST_LENGTH = 30 * Account.MINUTE;
    static final String[][] DESCRIPTIONS = {
        {"Unlimited likes", "Like as many people as you want"},
        {"See who likes you", "Match instantly with people who already like you"},
        {"Advanced filters", "Filter by online status, interests and fantasies"},
        {"Flash chats", "Message people before you match"},
        {"Private media", "Unlock private photos and videos"}};

    private final Store store;

    PremiumApi(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.add("GET", "v1/privileges", req -> Views.privileges(store, req.user(), System.currentTimeMillis()));
        r.add("GET", "v4/config", this::boostConfig);
        r.add("GET", "v1/config", this::boostConfig);
        r.add("POST", "v4/boost", this::boost);
        r.add("GET", "v2/premiums", this::premiums);
        r.add("GET", "v3/premiums", this::premiums);
        r.add("GET", "v2/discount_info", this::discountInfo);
        r.add("GET", "v2/boosts", this::packs);
        r.add("POST", "v2/orders", this::createOrder);
        r.add("POST", "v2/orders/paid", this::paid);
        r.add("POST", "v2/orders/pay_failed", this::payFailed);
        r.add("POST", "v2/orders/google_replacement_order", this::replacement);
    }

    private Object boostConfig(Req req) throws ApiException {
        Account me = req.user();
        long now = System.currentTimeMillis();
        return Views.obj().fluentPut("is_boost", me.boostUntil > now).fluentPut("boost_expired_time", me.boostUntil);
    }

    /** Puts the user first in other people's decks for half an hour. */
    private Object boost(Req req) throws ApiException {
        Account me = req.user();
        long now = System.currentTimeMillis();
        if (me.boostUntil <= now) {
            me.boostUntil = now + BOOST_LENGTH;
        }
        return boostConfig(req);
    }

    private static boolean discountActive(Account me, long now) {
        return !me.isVip(now) && me.discountUntil > now;
    }

    private static int rank(Account me, long now) {
        Catalog.Product current = Catalog.PRODUCTS.stream()
                .filter(p -> p.kind().equals("subs") && p.category().equals(me.subscription)).findFirst().orElse(null);
        return me.isVip(now) && current != null ? current.rank() : 0;
    }

    static JSONObject product(Catalog.Product p, Account me, long now, boolean offer) {
        int cents = offer ? Catalog.discounted(p.cents()) : p.cents();
        JSONObject out = Views.obj().fluentPut("product_id", p.id()).fluentPut("category", p.category())
                .fluentPut("description", p.description()).fluentPut("is_discounted", offer)
                .fluentPut("price", Catalog.money(cents)).fluentPut("currency", "USD");
        if (p.kind().equals("inapp")) {
            return out.fluentPut("offer_id", "").fluentPut("origin_price", Catalog.money(p.cents()))
                    .fluentPut("rights_cnt", String.valueOf(p.rights())).fluentPut("single_price", Catalog.money(cents / p.rights()))
                    .fluentPut("single_unit", "each").fluentPut("recommend", p.rights() > 3 ? "yes" : "no")
                    .fluentPut("week_price", "0").fluentPut("saving", 0).fluentPut("level_type", 0).fluentPut("is_current", false);
        }
        int months = Math.max(1, p.days() / 30);
        int origin = Catalog.PRODUCTS.get(0).cents() * months;
        int current = rank(me, now);
        return out.fluentPut("offer_id", p.id() + (offer ? "-offer" + Catalog.DISCOUNT_PERCENT : "-base"))
                .fluentPut("origin_price", Catalog.money(origin)).fluentPut("week_price", Catalog.money(cents * 7 / p.days()))
                .fluentPut("saving", 100 - cents * 100 / origin).fluentPut("time_limit", String.valueOf(months))
                .fluentPut("time_unit", months == 1 ? "month" : "months").fluentPut("recommend", p.rank() == 3 ? "yes" : "no")
                .fluentPut("level_type", current == 0 ? 1 : Integer.signum(p.rank() - current))
                .fluentPut("is_current", current == p.rank());
    }

    private Object premiums(Req req) throws ApiException {
        Account me = req.user();
        long now = System.currentTimeMillis();
        boolean discount = discountActive(me, now);
        JSONArray regular = new JSONArray();
        JSONArray offers = new JSONArray();
        Catalog.PRODUCTS.stream().filter(p -> p.kind().equals("subs")).forEach(p -> {
            regular.add(product(p, me, now, false));
            if (discount) {
                offers.add(product(p, me, now, true));
            }
        });
        JSONArray descriptions = new JSONArray();
        for (String[] d : DESCRIPTIONS) {
            descriptions.add(Views.obj().fluentPut("logo", store.fileUrl(Views.ICON)).fluentPut("title", d[0])
                    .fluentPut("description", d[1]).fluentPut("copywriting", d[1]));
        }
        return Views.obj().fluentPut("title", "Get Premium").fluentPut("premium_products", regular)
                .fluentPut("offer_premium_products", offers).fluentPut("premium_descriptions", descriptions)
                .fluentPut("is_discounted", discount).fluentPut("residue_time", discount ? me.discountUntil : 0)
                .fluentPut("saving", discount ? Catalog.DISCOUNT_PERCENT : 0).fluentPut("event_key", req.str("event_key", ""))
                .fluentPut("user", user(me, now));
    }

    private static JSONObject user(Account me, long now) {
        String date = me.vipExpiresAt == 0 ? "" : java.time.Instant.ofEpochMilli(me.vipExpiresAt).toString().substring(0, 10);
        return Views.obj().fluentPut("vip", me.isVip(now)).fluentPut("vip_expired_at", me.vipExpiresAt)
                .fluentPut("vip_expired_at_date", date).fluentPut("vip_expired_str", Views.expiry(me, now))
                .fluentPut("current_subscription", me.isVip(now) ? me.subscription : "none");
    }

    /** The limited-time offer; popup_premium is true once per offer. */
    private Object discountInfo(Req req) throws ApiException {
        Account me = req.user();
        long now = System.currentTimeMillis();
        boolean active = discountActive(me, now);
        boolean popup = active && !me.discountPopped;
        if (popup) {
            me.discountPopped = true;
        }
        return Views.obj().fluentPut("residue_time", active ? me.discountUntil : 0).fluentPut("popup_premium", popup)
                .fluentPut("discount", active ? Catalog.DISCOUNT_PERCENT : 0)
                .fluentPut("premium_product", product(me.discountPlan, me, now, active));
    }

    private Object packs(Req req) throws ApiException {
        Account me = req.user();
        long now = System.currentTimeMillis();
        String type = req.need("type");
        JSONArray boosts = new JSONArray();
        Catalog.PRODUCTS.stream().filter(p -> p.kind().equals("inapp") && p.category().equals(type))
                .forEach(p -> boosts.add(product(p, me, now, false)));
        if (boosts.isEmpty()) {
            throw ApiException.invalid("Unknown product type: " + type);
        }
        return Views.obj().fluentPut("show_premium_buy", !me.isVip(now)).fluentPut("boosts", boosts);
    }

    private static JSONObject orderView(Store.Order order) {
        int cents = order.request.getBooleanValue("discounted") ? Catalog.discounted(order.product.cents()) : order.product.cents();
        return Views.obj().fluentPut("order", Views.obj().fluentPut("id", order.id).fluentPut("price", cents)
                .fluentPut("product_id", order.product.id()).fluentPut("status", order.status));
    }

    private Object createOrder(Req req) throws ApiException {
        Account me = req.user();
        Catalog.Product product = Catalog.product(req.need("product_id"));
        if (product == null) {
            throw ApiException.invalid("This product is not available.");
        }
        String offer = req.str("offer_id", "");
        JSONObject request = Views.obj().fluentPut("event_key", req.str("event_key", ""))
                .fluentPut("target_user_id", req.str("target_user_id", "")).fluentPut("offer_id", offer)
                .fluentPut("currency", req.str("currency", "")).fluentPut("discounted", offer.contains("-offer"));
        Store.Order order = new Store.Order("ord-" + store.nextId(), me.id, product, request);
        store.orders.put(order.id, order);
        return orderView(order);
    }

    private Store.Order ownOrder(Account me, String id) throws ApiException {
        Store.Order order = store.orders.get(id);
        if (order == null || !order.userId.equals(me.id)) {
            throw ApiException.notFound("We couldn't find this order.");
        }
        return order;
    }

    private Object paid(Req req) throws ApiException {
        Account me = req.user();
        Store.Order order = ownOrder(me, req.need("order_id"));
        String token = req.str("purchase_token", "");
        if (!"paid".equals(order.status)) {
            if (!order.id.equals(store.purchaseTokens.get(token))) {
                order.reason = "unverified purchase token";
                throw new ApiException(ApiException.PAYMENT_NOT_VERIFIED,
                        "We couldn't verify this purchase. Please try again or contact support.");
            }
            fulfil(me, order, token);
        }
        return orderView(order).fluentPut("privileges", Views.privileges(store, me, System.currentTimeMillis()));
    }

    /** Gives what was bought: premium time (and some credits) or a credit pack. */
    private static void fulfil(Account me, Store.Order order, String token) {
        long now = System.currentTimeMillis();
        Catalog.Product p = order.product;
        order.status = "paid";
        order.purchaseToken = token;
        if (p.kind().equals("subs")) {
            me.vipExpiresAt = Math.max(now, me.isVip(now) ? me.vipExpiresAt : now) + p.days() * Account.DAY;
            me.vip = true;
            me.subscription = p.category();
            me.discountUntil = 0;
            me.flashChatCount += 3;
            me.unlockWlmCount += 3;
            me.unlockPhotoCount += 2;
            me.unlockVideoCount += 2;
            return;
        }
        switch (p.counter()) {
            case "photo" -> me.unlockPhotoCount += p.rights();
            case "video" -> me.unlockVideoCount += p.rights();
            case "flash" -> me.flashChatCount += p.rights();
            default -> me.unlockWlmCount += p.rights();
        }
    }

    /** Records the failure and, for non-premium users, opens (or shows) the limited-time offer. */
    private Object payFailed(Req req) throws ApiException {
        Account me = req.user();
        long now = System.currentTimeMillis();
        Store.Order order = store.orders.get(req.str("order_id", ""));
        if (order != null && order.userId.equals(me.id) && !"paid".equals(order.status)) {
            order.status = "failed";
            order.reason = req.str("reason", "");
            if (order.product.kind().equals("subs")) {
                me.discountPlan = order.product;
            }
        }
        store.events.add(Views.obj().fluentPut("user_id", me.id).fluentPut("event_name", "pay_failed")
                .fluentPut("order_id", req.str("order_id", "")).fluentPut("reason", req.str("reason", "")).fluentPut("ts", now));
        if (!me.isVip(now) && me.discountUntil <= now) {
            me.discountUntil = now + Account.DAY;
        }
        boolean pop = discountActive(me, now);
        return Views.obj().fluentPut("pop_discount", pop).fluentPut("residue_time", pop ? me.discountUntil : 0);
    }

    /** Re-reported Play purchases: fulfilled when their token was issued for one of the user's orders. */
    private Object replacement(Req req) throws ApiException {
        Account me = req.user();
        String token = "";
        try {
            JSONObject purchase = JSON.parseObject(req.str("data", "{}"));
            token = purchase == null ? "" : purchase.getString("purchaseToken");
        } catch (RuntimeException e) {
            token = "";
        }
        Store.Order order = store.orders.get(store.purchaseTokens.get(token == null ? "" : token));
        boolean verified = order != null && order.userId.equals(me.id);
        if (verified && !"paid".equals(order.status)) {
            fulfil(me, order, token);
        }
        return Views.obj().fluentPut("acknowledged", verified);
    }
}
