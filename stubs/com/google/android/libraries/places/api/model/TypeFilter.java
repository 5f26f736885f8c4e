// Stand-in for Google Places' TypeFilter (see Places): the one filter the app asks for.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    CITIES
}
