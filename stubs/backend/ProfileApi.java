// Part of the backend stand-in (not the real service; see BackendServer.java): registration and profile.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Registration, own profile and its checks, other members' profiles, option lists (api.md §2.2). */
final class ProfileApi {
    static final Set<String> GENDERS = Set.of("female", "male", "other");
    static final Set<String> OPTION_TYPES = Set.of("interests", "profession", "life_style", "intention", "fantasies");
    static final List<String> BANNED_NAMES = List.of("admin", "support", "official", "moderator");
    static final int GIFT_SWIPES = 10;

    private final Store store;

    ProfileApi(Store store) {
        this.store = store;
    }

    void routes(Router r) {
        r.add("POST", "v1/registrations", this::register);
        r.add("POST", "v2/registrations", this::register);
        r.add("GET", "v1/me", req -> Views.me(store, req.user(), System.currentTimeMillis()));
        r.add("GET", "v2/users/{id}", this::user);
        r.add("GET", "v1/users/im_avatar/{id}", this::imAvatar);
        r.add("PUT", "v2/profile", this::updateProfile);
        r.add("GET", "v2/profile_field_options/{type}", this::fieldOptions);
        r.add("GET", "v2/profile/score_config", this::scoreConfig);
        r.add("GET", "v2/profile/fragment_info", this::fragmentInfo);
        r.add("POST", "v2/profile/close_fantasies_completion", this::closeFantasies);
        r.add("GET", "v1/profile/check_about_me", this::checkAboutMe);
        r.add("POST", "v1/profile/about_me", this::saveAboutMe);
        r.add("GET", "v1/profile/check_nickname", this::checkNickname);
        r.add("PUT", "v1/favfeatures", this::favfeatures);
        r.add("GET", "v1/countries", this::countries);
    }

    static String gender(String value) throws ApiException {
        String v = value == null ? "" : value.trim().toLowerCase();
        String normal = switch (v) {
            case "1", "man" -> "male";
            case "2", "woman" -> "female";
            case "3", "everyone", "both" -> "other";
            default -> v;
        };
        if (!GENDERS.contains(normal)) {
            throw ApiException.invalid("Please choose female, male or other.");
        }
        return normal;
    }

    /** v1 and v2 registrations: completes the signed-in account and activates it. */
    private Object register(Req req) throws ApiException {
        Account a = req.user();
        String name = req.need("nick_name").trim();
        String problem = nicknameProblem(name);
        if (problem != null) {
            throw ApiException.invalid(problem);
        }
        LocalDate born = Account.parseDate(req.need("birthday"));
        if (born == null || born.plusYears(18).isAfter(LocalDate.now()) || born.getYear() < 1900) {
            throw ApiException.invalid("You must be at least 18 years old to join.");
        }
        a.gender = gender(req.str("gender"));
        a.sexuality = gender(req.str("sexuality", "other"));
        a.nickName = name;
        a.birthday = born.getYear() + "-" + born.getMonthValue() + "-" + born.getDayOfMonth();
        setCovers(a, req.strings("covers"));
        if (req.has("intention")) {
            a.intention = req.longs("intention");
        }
        if (req.has("favfeatures")) {
            a.favfeatures = req.strings("favfeatures");
        }
        a.hideIntention = req.bool("hide_intention");
        a.hideGender = req.bool("hide_gender");
        a.hideOrientation = req.bool("hide_orientation");
        long now = System.currentTimeMillis();
        if (!a.activated) {
            a.activated = true;
            a.discountUntil = now + Account.DAY;
        }
        return Views.me(store, a, now);
    }

    private void setCovers(Account a, List<String> values) {
        if (values == null) {
            return;
        }
        List<String> refs = new ArrayList<>();
        for (String value : values) {
            String ref = store.coverRef(value);
            if (ref != null && !refs.contains(ref)) {
                refs.add(ref);
            }
        }
        if (!refs.isEmpty()) {
            a.covers.clear();
            a.covers.addAll(refs.subList(0, Math.min(6, refs.size())));
        }
    }

    private Object user(Req req) throws ApiException {
        Account viewer = req.user();
        Account other = store.account(req.var("id"));
        if (other == null || !other.activated && other != viewer) {
            throw ApiException.notFound("This user has left.");
        }
        return Views.profile(store, other, viewer, System.currentTimeMillis());
    }

    private Object imAvatar(Req req) throws ApiException {
        req.user();
        Account other = store.account(req.var("id"));
        if (other == null) {
            throw ApiException.notFound("This user has left.");
        }
        return Views.obj().fluentPut("user_id", other.id).fluentPut("nick_name", other.nickName)
                .fluentPut("url", Views.avatarUrl(store, other));
    }

    /** PUT v2/profile: a partial update as a JSON body, or height=.. in the query string. */
    private Object updateProfile(Req req) throws ApiException {
        Account a = req.user();
        boolean wasComplete = a.incompleteAttrs().isEmpty();
        if (req.has("height")) {
            int cm = req.integer("height", 0);
            if (cm < 100 || cm > 250) {
                throw ApiException.invalid("Please choose a height between 100 and 250 cm.");
            }
            a.height = cm;
        }
        applyLists(req, a);
        applyTexts(req, a);
        applyFlags(req, a);
        for (String key : req.json().keySet()) {
            if (Catalog.isLifeStyleLabel(key)) {
                a.lifeStyle.put(key, req.longs(key));
            }
        }
        return withReward(a, wasComplete);
    }

    private void applyLists(Req req, Account a) throws ApiException {
        if (req.has("interests")) {
            a.interests = req.longs("interests");
        }
        if (req.has("profession")) {
            a.profession = limited(req.longs("profession"), 2, "Choose up to 2 professions.");
        }
        if (req.has("intention")) {
            a.intention = limited(req.longs("intention"), 3, "Choose up to 3 intentions.");
        }
        if (req.has("fantasies")) {
            a.fantasies = req.longs("fantasies");
        }
        if (req.has("covers")) {
            setCovers(a, req.strings("covers"));
        }
    }

    private static List<Long> limited(List<Long> values, int max, String message) throws ApiException {
        if (values.size() > max) {
            throw ApiException.invalid(message);
        }
        return values;
    }

    private void applyTexts(Req req, Account a) throws ApiException {
        if (req.has("hometown")) {
            a.hometown = req.str("hometown").trim();
        }
        if (req.has("nick_name")) {
            String problem = nicknameProblem(req.str("nick_name").trim());
            if (problem != null) {
                throw ApiException.invalid(problem);
            }
            a.nickName = req.str("nick_name").trim();
        }
        if (req.has("about_me")) {
            String problem = aboutMeProblem(req.str("about_me"));
            if (problem != null) {
                throw ApiException.invalid(problem);
            }
            a.aboutMe = req.str("about_me").trim();
        }
        if (req.has("birthday")) {
            LocalDate born = Account.parseDate(req.str("birthday"));
            if (born == null || born.plusYears(18).isAfter(LocalDate.now()) || born.getYear() < 1900) {
                throw ApiException.invalid("You must be at least 18 years old.");
            }
            a.birthday = born.getYear() + "-" + born.getMonthValue() + "-" + born.getDayOfMonth();
        }
        if (req.has("gender")) {
            a.gender = gender(req.str("gender"));
        }
        if (req.has("sexuality")) {
            a.sexuality = gender(req.str("sexuality"));
        }
    }

    private static void applyFlags(Req req, Account a) {
        if (req.has("hide_intention")) {
            a.hideIntention = req.bool("hide_intention");
        }
        if (req.has("hide_fantasies")) {
            a.hideFantasies = req.bool("hide_fantasies");
        }
        if (req.has("hide_gender")) {
            a.hideGender = req.bool("hide_gender");
        }
        if (req.has("hide_orientation")) {
            a.hideOrientation = req.bool("hide_orientation");
        }
    }

    /** The profile after a change, with send_completion_reward when it just became complete. */
    JSONObject withReward(Account a, boolean wasComplete) {
        boolean reward = !wasComplete && a.incompleteAttrs().isEmpty() && !a.profileRewardTaken;
        if (reward) {
            a.profileRewardTaken = true;
            a.flashChatCount += 1;
            a.unlockWlmCount += 1;
        }
        return Views.me(store, a, System.currentTimeMillis()).fluentPut("send_completion_reward", reward);
    }

    private Object fieldOptions(Req req) throws ApiException {
        String type = req.var("type");
        if (!OPTION_TYPES.contains(type)) {
            throw ApiException.notFound("Unknown option list: " + type);
        }
        JSONArray out = new JSONArray();
        Catalog.options(type).forEach(o -> out.add(Catalog.option(o, store.fileUrl(Views.ICON))));
        return out;
    }

    private Object scoreConfig(Req req) {
        JSONArray attrs = new JSONArray();
        for (String attr : Account.PROFILE_PARTS) {
            attrs.add(Views.obj().fluentPut("attr", attr).fluentPut("score", 100 / 9));
        }
        return Views.obj().fluentPut("total", 100).fluentPut("attrs", attrs);
    }

    private Object fragmentInfo(Req req) throws ApiException {
        Account a = req.user();
        long now = System.currentTimeMillis();
        String title = a.isVip(now) ? "" : "Free members get " + Account.FREE_LIKES + " likes a day";
        return Views.obj().fluentPut("title", title);
    }

    private Object closeFantasies(Req req) throws ApiException {
        req.user().fantasiesPromptClosed = true;
        return Views.obj();
    }

    static String nicknameProblem(String name) {
        if (name.length() < 2 || name.length() > 30) {
            return "Your name must be 2 to 30 characters long.";
        }
        if (!name.matches("[\\p{L}\\p{M}\\p{N} ._'-]+")) {
            return "Your name can only contain letters, numbers and spaces.";
        }
        String lower = name.toLowerCase();
        if (BANNED_NAMES.stream().anyMatch(lower::contains)) {
            return "This name is not allowed. Please choose another one.";
        }
        return null;
    }

    static String aboutMeProblem(String text) {
        String t = text == null ? "" : text.trim();
        if (t.isEmpty()) {
            return "Tell people a little about yourself.";
        }
        if (t.length() > 500) {
            return "About me can be at most 500 characters.";
        }
        String lower = t.toLowerCase();
        if (lower.contains("http") || lower.contains("www.") || lower.contains("@") || t.matches("(?s).*\\d{7,}.*")) {
            return "Please don't share contact details or links in your bio.";
        }
        return null;
    }

    private Object checkAboutMe(Req req) throws ApiException {
        Account a = req.user();
        String text = req.str("about_me", "");
        String problem = aboutMeProblem(text);
        boolean wasComplete = a.incompleteAttrs().isEmpty();
        boolean saved = problem == null && req.bool("save");
        if (saved) {
            a.aboutMe = text.trim();
        }
        boolean reward = saved && withReward(a, wasComplete).getBooleanValue("send_completion_reward");
        return Views.obj().fluentPut("audit_passed", problem == null).fluentPut("message", problem == null ? "" : problem)
                .fluentPut("send_completion_reward", reward);
    }

    /** Saving about-me the first time earns extra profile views (swipes). */
    private Object saveAboutMe(Req req) throws ApiException {
        Account a = req.user();
        String text = req.str("about_me", "");
        String problem = aboutMeProblem(text);
        if (problem != null) {
            throw ApiException.invalid(problem);
        }
        a.aboutMe = text.trim();
        boolean gift = !a.aboutMeGiftTaken;
        if (gift) {
            a.aboutMeGiftTaken = true;
            a.swipeCount += GIFT_SWIPES;
        }
        return Views.obj().fluentPut("gift_about_me_view", gift).fluentPut("gift_about_me_view_count", gift ? GIFT_SWIPES : 0);
    }

    private Object checkNickname(Req req) throws ApiException {
        Account a = req.user();
        String name = req.str("nickname", "").trim();
        String problem = nicknameProblem(name);
        if (problem == null && req.bool("save")) {
            a.nickName = name;
        }
        return Views.obj().fluentPut("audit_passed", problem == null).fluentPut("message", problem == null ? "" : problem);
    }

    private Object favfeatures(Req req) throws ApiException {
        Account a = req.user();
        List<String> values = req.strings("favfeatures");
        a.favfeatures = values == null ? new ArrayList<>() : values;
        return Views.obj().fluentPut("favfeatures", a.favfeatures);
    }

    private Object countries(Req req) {
        JSONArray out = new JSONArray();
        for (Catalog.Country c : Catalog.COUNTRIES) {
            out.add(Views.obj().fluentPut("code", c.code()).fluentPut("flag", c.flag())
                    .fluentPut("phone", c.phone()).fluentPut("name", c.name()));
        }
        return out;
    }
}
