/* Stand-in for Google Places (not served here): see com.google.android.libraries.places.api.Places. */
package com.google.android.libraries.places.api.net;

import android.content.Context;

/** A client bound to the application context; the app makes no requests through it. */
public final class PlacesClient {
    private final Context context;

    public PlacesClient(Context context) {
        this.context = context;
    }

    @Override
    public String toString() {
        return "PlacesClient(" + context.getPackageName() + ")";
    }
}
