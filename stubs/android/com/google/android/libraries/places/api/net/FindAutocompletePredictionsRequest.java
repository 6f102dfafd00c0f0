/* Stand-in for Google Places (not served here): see com.google.android.libraries.places.api.Places. */
package com.google.android.libraries.places.api.net;

/** The app only creates a builder; it never builds or sends a prediction request. */
public final class FindAutocompletePredictionsRequest {
    private FindAutocompletePredictionsRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }
    }
}
