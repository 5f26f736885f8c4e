// Stand-in for Google Places' PlacesClient (see Places). Autocomplete runs on this machine over the
// cities below: a city matches when its name starts with the query (case and surrounding spaces
// ignored) and its country is among the request's countries (any, when none are given). At most
// five, in list order, as Places returns; an empty query finds nothing.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlacesClient {
    private static final int MAX_RESULTS = 5;
    // country code | city | region | country name
    private static final String[] CITIES = {
            "US|New York|NY|USA", "US|Los Angeles|CA|USA", "US|Chicago|IL|USA", "US|Houston|TX|USA",
            "US|Phoenix|AZ|USA", "US|Philadelphia|PA|USA", "US|San Antonio|TX|USA", "US|San Diego|CA|USA",
            "US|Dallas|TX|USA", "US|San Jose|CA|USA", "US|Austin|TX|USA", "US|San Francisco|CA|USA",
            "US|Seattle|WA|USA", "US|Denver|CO|USA", "US|Boston|MA|USA", "US|Miami|FL|USA",
            "US|Atlanta|GA|USA", "US|Las Vegas|NV|USA", "US|Portland|OR|USA", "US|Nashville|TN|USA",
            "AU|Sydney|NSW|Australia", "AU|Melbourne|VIC|Australia", "AU|Brisbane|QLD|Australia",
            "AU|Perth|WA|Australia", "AU|Adelaide|SA|Australia", "AU|Canberra|ACT|Australia",
            "PH|Manila|Metro Manila|Philippines", "PH|Quezon City|Metro Manila|Philippines",
            "PH|Makati|Metro Manila|Philippines", "PH|Cebu City|Cebu|Philippines", "PH|Davao City|Davao del Sur|Philippines",
            "CA|Toronto|ON|Canada", "CA|Montreal|QC|Canada", "CA|Vancouver|BC|Canada", "CA|Calgary|AB|Canada",
            "CA|Ottawa|ON|Canada", "CA|Edmonton|AB|Canada",
            "GB|London|England|UK", "GB|Manchester|England|UK", "GB|Birmingham|England|UK",
            "NZ|Auckland|Auckland|New Zealand", "NZ|Wellington|Wellington|New Zealand",
    };

    public PlacesClient() {
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.query == null ? "" : request.query.trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> found = new ArrayList<>();
        for (String row : CITIES) {
            String[] c = row.split("\\|");
            if (query.isEmpty() || found.size() == MAX_RESULTS) {
                break;
            }
            boolean inCountries = request.countries.isEmpty()
                    || request.countries.stream().anyMatch(c[0]::equalsIgnoreCase);
            if (inCountries && c[1].toLowerCase(Locale.ROOT).startsWith(query)) {
                found.add(new AutocompletePrediction(c[1] + ", " + c[2] + ", " + c[3], query.length()));
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(found));
    }
}
