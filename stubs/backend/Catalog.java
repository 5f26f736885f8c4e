// Part of the backend stand-in (not the real service; see BackendServer.java): the cities, countries, profile options and products it ships.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Fixed data the stand-in ships: cities, countries, profile field options, products. */
final class Catalog {
    private Catalog() {
    }

    record City(String name, String state, String country, double lat, double lon) {
        String address() {
            return name + ", " + state + ", " + country;
        }
    }

    record Country(String code, String phone, String name) {
        String flag() {
            int first = 0x1F1E6 + code.charAt(0) - 'A';
            int second = 0x1F1E6 + code.charAt(1) - 'A';
            return new String(Character.toChars(first)) + new String(Character.toChars(second));
        }
    }

    record Option(String type, long bitmask, String name, String label, String labelName) {
    }

    /** kind is "subs" (premium) or "inapp" (credit pack); counter names the credit a pack adds. */
    record Product(String id, String kind, String category, String counter, int rights, int cents,
                   int days, int rank, String description) {
    }

    static final List<City> CITIES = List.of(
            new City("New York", "NY", "US", 40.7128, -74.0060),
            new City("Brooklyn", "NY", "US", 40.6782, -73.9442),
            new City("Jersey City", "NJ", "US", 40.7178, -74.0431),
            new City("Newark", "NJ", "US", 40.7357, -74.1724),
            new City("Yonkers", "NY", "US", 40.9312, -73.8988),
            new City("Philadelphia", "PA", "US", 39.9526, -75.1652),
            new City("Chicago", "IL", "US", 41.8781, -87.6298),
            new City("Los Angeles", "CA", "US", 34.0522, -118.2437),
            new City("Miami", "FL", "US", 25.7617, -80.1918),
            new City("London", "England", "GB", 51.5074, -0.1278),
            new City("Toronto", "ON", "CA", 43.6532, -79.3832),
            new City("Sydney", "NSW", "AU", -33.8688, 151.2093),
            new City("Berlin", "Berlin", "DE", 52.5200, 13.4050),
            new City("Paris", "Ile-de-France", "FR", 48.8566, 2.3522));

    static final List<Country> COUNTRIES = List.of(
            new Country("US", "1", "United States"), new Country("CA", "1", "Canada"),
            new Country("GB", "44", "United Kingdom"), new Country("AU", "61", "Australia"),
            new Country("DE", "49", "Germany"), new Country("FR", "33", "France"),
            new Country("ES", "34", "Spain"), new Country("IT", "39", "Italy"),
            new Country("BR", "55", "Brazil"), new Country("MX", "52", "Mexico"),
            new Country("IN", "91", "India"), new Country("PH", "63", "Philippines"));

    static final List<Option> OPTIONS = buildOptions();

    static final List<Product> PRODUCTS = List.of(
            new Product("premium_monthly", "subs", "monthly", "", 0, 2999, 30, 1, "1 month of Premium"),
            new Product("premium_quarterly", "subs", "quarterly", "", 0, 5999, 90, 2, "3 months of Premium"),
            new Product("premium_yearly", "subs", "yearly", "", 0, 11999, 365, 3, "12 months of Premium"),
            new Product("unlock_photo_3", "inapp", "UnlockPhotoProduct", "photo", 3, 499, 0, 0, "3 private photo unlocks"),
            new Product("unlock_photo_10", "inapp", "UnlockPhotoProduct", "photo", 10, 1299, 0, 0, "10 private photo unlocks"),
            new Product("unlock_video_3", "inapp", "UnlockVideoProduct", "video", 3, 699, 0, 0, "3 private video unlocks"),
            new Product("unlock_video_10", "inapp", "UnlockVideoProduct", "video", 10, 1799, 0, 0, "10 private video unlocks"),
            new Product("flash_chat_3", "inapp", "FlashChatProduct", "flash", 3, 599, 0, 0, "3 flash chats"),
            new Product("flash_chat_10", "inapp", "FlashChatProduct", "flash", 10, 1499, 0, 0, "10 flash chats"),
            new Product("unlock_wlm_3", "inapp", "UnlockWlmProduct", "wlm", 3, 399, 0, 0, "See 3 people who like you"),
            new Product("unlock_wlm_10", "inapp", "UnlockWlmProduct", "wlm", 10, 999, 0, 0, "See 10 people who like you"));

    static final int DISCOUNT_PERCENT = 30;

    private static List<Option> buildOptions() {
        List<Option> out = new ArrayList<>();
        addFlat(out, "interests", "Travel", "Music", "Cooking", "Hiking", "Movies", "Gaming", "Yoga",
                "Photography", "Reading", "Dancing");
        addFlat(out, "profession", "Student", "Engineering", "Arts", "Healthcare", "Education", "Business",
                "Hospitality", "Self-employed");
        addFlat(out, "intention", "Long-term relationship", "Something casual", "New friends", "Not sure yet",
                "Marriage");
        addFlat(out, "fantasies", "Romantic dinners", "Weekend getaways", "Slow dancing", "Stargazing",
                "Road trips");
        addGroup(out, "drinking", "Drinking", "Never", "Socially", "Often");
        addGroup(out, "smoking", "Smoking", "Never", "Sometimes", "Regularly");
        addGroup(out, "workout", "Workout", "Never", "Sometimes", "Often");
        addGroup(out, "pets", "Pets", "Dog", "Cat", "None");
        return List.copyOf(out);
    }

    private static void addFlat(List<Option> out, String type, String... names) {
        for (int i = 0; i < names.length; i++) {
            out.add(new Option(type, 1L << i, names[i], type, ""));
        }
    }

    private static void addGroup(List<Option> out, String label, String title, String... names) {
        for (int i = 0; i < names.length; i++) {
            out.add(new Option("life_style", 1L << i, names[i], label, title));
        }
    }

    static List<Option> options(String type) {
        return OPTIONS.stream().filter(o -> o.type.equals(type)).toList();
    }

    static boolean isLifeStyleLabel(String key) {
        return OPTIONS.stream().anyMatch(o -> o.type.equals("life_style") && o.label.equals(key));
    }

    static JSONObject option(Option o, String iconUrl) {
        return new JSONObject(true).fluentPut("id", o.type + "-" + o.label + "-" + o.bitmask)
                .fluentPut("bitmask", o.bitmask).fluentPut("name", o.name).fluentPut("icon", iconUrl)
                .fluentPut("label", o.label).fluentPut("label_name", o.labelName);
    }

    /** The options of a type (life_style: of one label) whose bitmask is among the given values. */
    static JSONArray selected(String type, String label, List<Long> values, String iconUrl) {
        JSONArray out = new JSONArray();
        for (Option o : options(type)) {
            if (o.label.equals(label) && values.stream().anyMatch(v -> (v & o.bitmask) != 0)) {
                out.add(option(o, iconUrl));
            }
        }
        return out;
    }

    static City city(String name) {
        return CITIES.stream().filter(c -> c.name.equalsIgnoreCase(name)).findFirst().orElse(CITIES.get(0));
    }

    static City nearest(double lat, double lon) {
        City best = CITIES.get(0);
        for (City c : CITIES) {
            if (distanceKm(lat, lon, c.lat, c.lon) < distanceKm(lat, lon, best.lat, best.lon)) {
                best = c;
            }
        }
        return best;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Product product(String id) {
        return PRODUCTS.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    static String money(int cents) {
        return String.format(Locale.ROOT, "%.2f", cents / 100.0);
    }

    static int discounted(int cents) {
        return cents * (100 - DISCOUNT_PERCENT) / 100;
    }
}
