/*
 * Stand-in for Google Places (com.google.android.libraries.places: the served 6.x lacks the
 * autocomplete widget and the Place members the profile screen uses, and it is not in the pom): the
 * members ProfileActivity calls. The user types the address; its parts come from Android's Geocoder
 * where the device has one.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private Places() {
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient(context.getApplicationContext());
    }
}
