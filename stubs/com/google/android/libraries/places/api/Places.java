// Stand-in for the Google Places SDK (com.google.android.libraries.places), which is not served:
// no server is reached. The client autocompletes city names by prefix over a small list of cities
// that the stand-in ships (see PlacesClient).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Locale;

public final class Places {
    private static String apiKey;

    public static synchronized void initialize(Context context, String apiKey, Locale locale) {
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("API key cannot be null or empty");
        }
        Places.apiKey = apiKey;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient();
    }
}
