/* Stand-in for Google Places (not served here): see com.google.android.libraries.places.api.Places. */
package com.google.android.libraries.places.api.model;

/** A chosen place; a member is null when its field was not asked for or is not known. */
public final class Place {
    public enum Field { ID, NAME, ADDRESS, ADDRESS_COMPONENTS }

    private final String address;
    private final AddressComponents addressComponents;

    public Place(String address, AddressComponents addressComponents) {
        this.address = address;
        this.addressComponents = addressComponents;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }
}
