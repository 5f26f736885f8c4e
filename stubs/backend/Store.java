// Part of the backend stand-in (not the real service; see BackendServer.java): all state, held in memory.
package backend;

import com.alibaba.fastjson.JSONObject;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Everything the stand-in remembers, in memory only. All access happens while holding this object's
 * monitor (the server handles one request at a time against it).
 */
final class Store {
    static final long WEEK = 7 * Account.DAY;

    record Code(String code, String purpose, long expiresAt) {
    }

    static final class Upload {
        final String key;
        final String owner;
        String filename = "";
        String contentType = "application/octet-stream";
        String checksum = "";
        byte[] bytes;
        boolean isPrivate;

        Upload(String key, String owner) {
            this.key = key;
            this.owner = owner;
        }
    }

    record Album(String id, String owner, String mediaType, int duration, String privateKey,
                 String previewKey, String publicKey) {
    }

    static final class Order {
        final String id;
        final String userId;
        final Catalog.Product product;
        final JSONObject request;
        String status = "created";
        String reason = "";
        String purchaseToken = "";

        Order(String id, String userId, Catalog.Product product, JSONObject request) {
            this.id = id;
            this.userId = userId;
            this.product = product;
            this.request = request;
        }
    }

    record Reward(String id, String userId, String title, String content, int flashChats, int likes) {
    }

    final String baseUrl;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Map<String, Long>> likes = new HashMap<>();
    final Map<String, Set<String>> passes = new HashMap<>();
    final Map<String, Set<String>> blocks = new HashMap<>();
    final Map<String, Set<String>> unmatches = new HashMap<>();
    final Map<String, Set<String>> flashes = new HashMap<>();
    final Map<String, Set<String>> wlmUnlocks = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final Map<String, String> messageLinks = new HashMap<>();
    final Map<String, Map<String, Long>> mediaUnlocks = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, String> purchaseTokens = new HashMap<>();
    final Map<String, Reward> rewards = new HashMap<>();
    final Set<String> claimedRewards = new HashSet<>();
    final List<JSONObject> events = new ArrayList<>();
    final List<JSONObject> reports = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int sequence = 2000;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    String nextId() {
        return String.valueOf(++sequence);
    }

    String secret(String prefix) {
        StringBuilder out = new StringBuilder(prefix);
        for (int i = 0; i < 16; i++) {
            out.append(String.format("%02x", random.nextInt(256)));
        }
        return out.toString();
    }

    String sixDigits() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    /** A new signed-in account; the seeded members who like every newcomer like it at once. */
    Account createAccount(long now) {
        Account account = new Account(nextId(), now, false);
        accounts.put(account.id, account);
        for (Account other : accounts.values()) {
            if (other.likesNewUsers) {
                like(other.id, account.id, now - 60_000L);
            }
        }
        String rewardId = "welcome-" + account.id;
        rewards.put(rewardId, new Reward(rewardId, account.id, "Welcome gift",
                "Thanks for joining! Here is a free flash chat and 5 extra likes.", 1, 5));
        return account;
    }

    Account find(Predicate<Account> test) {
        return accounts.values().stream().filter(a -> !a.seed && test.test(a)).findFirst().orElse(null);
    }

    Account account(String id) {
        return id == null ? null : accounts.get(id);
    }

    Account existing(String id) throws ApiException {
        Account account = account(id);
        if (account == null) {
            throw ApiException.notFound("This user is no longer available.");
        }
        return account;
    }

    Account userByToken(String token) {
        String id = accessTokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    /** Hands out a fresh access token and refresh token pair. */
    String[] issueTokens(Account account) {
        String access = secret("at-");
        String refresh = secret("rt-");
        accessTokens.put(access, account.id);
        refreshTokens.put(refresh, account.id);
        return new String[] {access, refresh};
    }

    void revokeTokens(String access, String refresh) {
        accessTokens.remove(access);
        refreshTokens.remove(refresh);
    }

    // ---- relations ----

    static boolean has(Map<String, Set<String>> relation, String from, String to) {
        return relation.getOrDefault(from, Set.of()).contains(to);
    }

    static void put(Map<String, Set<String>> relation, String from, String to) {
        relation.computeIfAbsent(from, k -> new HashSet<>()).add(to);
    }

    static void remove(Map<String, Set<String>> relation, String from, String to) {
        relation.getOrDefault(from, new HashSet<>()).remove(to);
    }

    void like(String from, String to, long when) {
        likes.computeIfAbsent(from, k -> new HashMap<>()).putIfAbsent(to, when);
        remove(passes, from, to);
    }

    void unlike(String from, String to) {
        likes.getOrDefault(from, new HashMap<>()).remove(to);
    }

    boolean likes(String from, String to) {
        return likes.getOrDefault(from, Map.of()).containsKey(to);
    }

    long likedAt(String from, String to) {
        return likes.getOrDefault(from, Map.of()).getOrDefault(to, 0L);
    }

    boolean matched(String a, String b) {
        return likes(a, b) && likes(b, a);
    }

    boolean blocked(String a, String b) {
        return has(blocks, a, b) || has(blocks, b, a);
    }

    /** True when the two may write to each other: a match, or a flash chat either way. */
    boolean chatOpen(String a, String b) {
        return matched(a, b) || has(flashes, a, b) || has(flashes, b, a);
    }

    /** Who liked this user and is still waiting for an answer, newest first. */
    List<Account> pendingLikers(Account me) {
        List<Account> out = new ArrayList<>();
        for (Account other : accounts.values()) {
            if (likes(other.id, me.id) && !likes(me.id, other.id) && !has(passes, me.id, other.id)
                    && !blocked(me.id, other.id)) {
                out.add(other);
            }
        }
        out.sort(Comparator.comparingLong((Account a) -> likedAt(a.id, me.id)).reversed());
        return out;
    }

    boolean wlmVisible(Account viewer, Account liker, long now) {
        return viewer.isVip(now) || has(wlmUnlocks, viewer.id, liker.id);
    }

    // ---- files ----

    Upload newUpload(String owner) {
        Upload upload = new Upload("f" + nextId() + "-" + secret("").substring(0, 8), owner);
        uploads.put(upload.key, upload);
        return upload;
    }

    /** The URL a stored file is served at; covers may also hold absolute URLs. */
    String fileUrl(String keyOrUrl) {
        return keyOrUrl.startsWith("http") ? keyOrUrl : baseUrl + "files/" + keyOrUrl;
    }

    /** A cover given by the client (an upload key/signed id, or a URL) as stored; null when unknown. */
    String coverRef(String value) {
        String text = value.trim();
        if (text.startsWith("http")) {
            return text;
        }
        return uploads.containsKey(text) ? text : null;
    }
}
