/*
 * Gson model for a user profile: personal and address fields, a nested fragrance block, bonus
 * counters and lists, and wine-related choices with the option lists offered for them. JSON keys
 * come from the SerializedName annotations, so several Kotlin names differ from their keys. Every
 * property is nullable or has a default, so a missing key leaves null instead of failing.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Profile {

    /**
     * Wrapper read from the vertical key; fragrances is null when either level is missing.
     */
    data class Vertical(
        @SerializedName("fragrances")
        val fragrances: Fragrances? = null,
    )

    /**
     * Each favourite is a single String, not a list, so several entries arrive as one piece of
     * text.
     */
    data class Fragrances(
        @SerializedName("favoriteHeadNotes")
        var favoriteHeadNotes: String? = null,
        @SerializedName("favoritePerfumes")
        var favoritePerfumes: String? = null,
        @SerializedName("favoriteBaseNotes")
        var favoriteBaseNotes: String? = null,
        @SerializedName("favoriteBrands")
        var favoriteBrands: String? = null,
        @SerializedName("favoriteHeartNotes")
        var favoriteHeartNotes: String? = null,
    )

    /**
     * These strings equal the SerializedName keys of buyingLocation, drinkFrequency and
     * winePreferences, for code that refers to those fields by key.
     */
    companion object {
        const val FIELD_WINE_PREFERENCES = "wine_preference"
        const val FIELD_DRINK_FREQUENCY = "drink_frequency"
        const val FIELD_BUYING_LOCATION = "buying_location"
    }

    @SerializedName("firstname")
    var firstname: String? = null

    @SerializedName("lastname")
    var lastname: String? = null

    @SerializedName("formattedAddress")
    var formattedAddress: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("street")
    var street: String? = null

    /**
     * Read from streetNumber, not houseNumber.
     */
    @SerializedName("streetNumber")
    var houseNumber: String? = null

    @SerializedName("flatNumber")
    var flatNumber: String? = null

    @SerializedName("address")
    var address: String? = null

    /**
     * Gson reads any of the four keys into zip but always writes zip.
     */
    @SerializedName("zip", alternate = ["zipCode", "postalCode", "postal"])
    var zip: String? = null

    @SerializedName("region")
    var region: String? = null

    @SerializedName("country")
    var country: String? = null

    @SerializedName("dateOfBirth")
    var dateOfBirth: String? = null

    @SerializedName("sex")
    var gender: String? = null

    @SerializedName("vertical", )
    var vertical: Vertical? = null

    @SerializedName("bonuses")
    var bonusBalance: Int? = null

    @SerializedName("bonusEventCount")
    var bonusEventCount: Int? = null

    @SerializedName("bonusmask")
    var bonusmask: ArrayList<String>? = null

    /**
     * Typed Any so Gson keeps whatever JSON shape arrives: a string stays a String, an array
     * becomes a List and an object a map, so callers must check the type; winePreferences works
     * the same way.
     */
    @SerializedName("buying_location")
    var buyingLocation: Any? = null

    @SerializedName("drink_frequency")
    var drinkFrequency: String? = null

    @SerializedName("wine_preference")
    var winePreferences: Any? = null

    @SerializedName("bonusPoints")
    var bonusPointList: ArrayList<BonusPoint>? = null

    @SerializedName("winePreferenceOptions")
    var winePreferenceOptionList: ArrayList<ProfileOptionItem>? = null

    @SerializedName("drinkFrequencyOptions")
    var drinkFrequencyOptionList: ArrayList<ProfileOptionItem>? = null

    @SerializedName("buyingLocationOptions")
    var buyingLocationOptionList: ArrayList<ProfileOptionItem>? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("googleSanitizedCity")
    var googleSanitizedCity: String? = null

    @SerializedName("googleSanitizedCountry")
    var googleSanitizedCountry: String? = null

    /**
     * An inner class, so each instance belongs to an enclosing Profile; value starts at 0, not
     * null.
     */
    inner class BonusPoint : Serializable {
        @SerializedName("value")
        var value = 0

        @SerializedName("name")
        var name: String? = null

        @SerializedName("key")
        var key: String? = null
    }

    inner class ProfileOptionItem : Serializable {
        @SerializedName("option")
        var option: String? = null

        @SerializedName("title")
        var title: String? = null
    }
}
