// Part of the backend stand-in (not the real service; see BackendServer.java): one member's account and profile state.
package backend;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One person the stand-in knows: a user who signed in here, or a seeded member. Plain state. */
final class Account {
    static final int FREE_LIKES = 25;
    static final int FREE_SWIPES = 50;
    static final int UNLIMITED = 9999;
    static final long MINUTE = 60_000L;
    static final long DAY = 24 * 60 * MINUTE;
    static final List<String> PROFILE_PARTS = List.of("intention", "height", "interests", "profession",
            "life_style", "hometown", "about_me", "address", "covers");

    final String id;
    final long createdAt;
    final boolean seed;
    String phone = "", google = "", facebook = "";
    boolean activated;
    String nickName = "", gender = "", sexuality = "", birthday = "", aboutMe = "", hometown = "";
    int height;
    final List<String> covers = new ArrayList<>();
    List<Long> intention = new ArrayList<>(), interests = new ArrayList<>();
    List<Long> profession = new ArrayList<>(), fantasies = new ArrayList<>();
    final Map<String, List<Long>> lifeStyle = new LinkedHashMap<>();
    List<String> favfeatures = new ArrayList<>();
    boolean hideIntention, hideGender, hideOrientation, hideFantasies, fantasiesPromptClosed;
    Catalog.City city;
    double lat, lon;
    boolean hasGps, alwaysOnline, flashchat, likesNewUsers;
    boolean vip;
    long vipExpiresAt;
    String subscription = "none";
    int likeCount = FREE_LIKES, swipeCount = FREE_SWIPES, flashChatCount = 1, unlockWlmCount = 1;
    int unlockPhotoCount, unlockVideoCount;
    long quotaResetAt, boostUntil, discountUntil, lastSeen, lastWlmView;
    /** The plan the limited-time offer is on: the subscription whose order failed last. */
    Catalog.Product discountPlan = Catalog.PRODUCTS.get(0);
    boolean discountPopped, aboutMeGiftTaken, profileRewardTaken, vipToastSeen, allowNotify;
    String fcmToken = "";

    Account(String id, long now, boolean seed) {
        this.id = id;
        this.createdAt = now;
        this.seed = seed;
        this.lastSeen = now;
        this.quotaResetAt = nextMidnight(now);
    }

    boolean isVip(long now) {
        return vip && vipExpiresAt > now;
    }

    /** Daily likes and swipes come back at local midnight. */
    void refreshQuotas(long now) {
        if (now >= quotaResetAt) {
            likeCount = FREE_LIKES;
            swipeCount = FREE_SWIPES;
            quotaResetAt = nextMidnight(now);
        }
    }

    static long nextMidnight(long now) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = java.time.Instant.ofEpochMilli(now).atZone(zone).toLocalDate();
        return today.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    /** Accepts "YYYY-M-D", "YYYY-MM-DD" or with '/' or '.'; null when not a date. */
    static LocalDate parseDate(String text) {
        try {
            String[] parts = text.trim().split("[-/.]");
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    int age() {
        LocalDate born = parseDate(birthday);
        return born == null ? 0 : Period.between(born, LocalDate.now()).getYears();
    }

    boolean online(long now) {
        return alwaysOnline || now - lastSeen < 5 * MINUTE;
    }

    boolean recentlyActive(long now) {
        return alwaysOnline || now - lastSeen < DAY;
    }

    String address() {
        return city == null ? "" : city.address();
    }

    boolean hasLocation() {
        return city != null;
    }

    /** The optional profile parts still empty, named as the client's edit wizard names them. */
    List<String> incompleteAttrs() {
        List<String> out = new ArrayList<>();
        addIf(out, intention.isEmpty(), "intention");
        addIf(out, height <= 0, "height");
        addIf(out, interests.isEmpty(), "interests");
        addIf(out, profession.isEmpty(), "profession");
        addIf(out, lifeStyle.isEmpty(), "life_style");
        addIf(out, hometown.isBlank(), "hometown");
        addIf(out, aboutMe.isBlank(), "about_me");
        addIf(out, city == null, "address");
        addIf(out, covers.isEmpty(), "covers");
        return out;
    }

    private static void addIf(List<String> out, boolean missing, String name) {
        if (missing) {
            out.add(name);
        }
    }

    int completeness() {
        return 100 * (9 - incompleteAttrs().size()) / 9;
    }
}
