/* Stand-in for Google Places (not served here): see com.google.android.libraries.places.api.Places. */
package com.google.android.libraries.places.api.model;

import java.util.Collections;
import java.util.List;

/** One part of an address, e.g. name "Zürich" with types "locality" and "political". */
public final class AddressComponent {
    private final String name;
    private final List<String> types;

    public AddressComponent(String name, List<String> types) {
        this.name = name;
        this.types = Collections.unmodifiableList(types);
    }

    public String getName() {
        return name;
    }

    public List<String> getTypes() {
        return types;
    }
}
