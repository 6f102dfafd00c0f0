/*
 * Gson-mapped, Serializable user record whose roles drive the access checks: hasAnyAppAccess loops
 * over hasAppAccess, which reads only the first BaseRole's appAccess strings and compares them
 * with each AppAccess's access value.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class User : BaseResponseModel(), Serializable {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("username")
    var username: String? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("firstname")
    var firstname: String? = null

    @SerializedName("lastname")
    var lastname: String? = null

    @SerializedName("fullName")
    var fullName: String? = null

    @SerializedName("bonuses")
    var bonuses: Int = 0

    @SerializedName("lastLogin")
    var lastLogin: String? = null

    @SerializedName("organization")
    var organization: Organization? = null

    @SerializedName("roles")
    var baseRoles: ArrayList<BaseRole>? = null

    @SerializedName("contact")
    var contact: Contact? = null


    @SerializedName("privacyPolicyConfirmed")
    var privacyPolicyConfirmed: Boolean? = null

    /**
     * Each constant's access string equals its SerializedName, so the same text serves both Gson
     * and the string comparison in hasAppAccess.
     */
    enum class AppAccess(val access: String) : Serializable {
        @SerializedName("consumer-area")
        CONSUMER(access = "consumer-area"),

        @SerializedName("supply-tracking")
        SUPPLY_TRACKING(access = "supply-tracking"),

        @SerializedName("diversion-audit")
        AUDITOR(access = "diversion-audit"),

        @SerializedName("aggregate-items")
        AGGREGATOR(access = "aggregate-items")
    }

    /**
     * Return true if the app access array contains given access
     */
    fun hasAppAccess(appAccess: AppAccess): Boolean {
        // A missing or empty first role list counts as consumer access: with roles = [], CONSUMER
        // gives true while AUDITOR gives false.
        if ((baseRoles?.getOrNull(0)?.roles.isNullOrEmpty()) && appAccess == AppAccess.CONSUMER) {
            return true
        }
        // Roles after index 0 are ignored; for example, roles ["diversion-audit"] gives true for
        // AUDITOR only.
        return baseRoles?.getOrNull(0)?.roles?.contains(appAccess.access) ?: false
    }

    /**
     * Return true if the app access array contains any of the given access
     */
    fun hasAnyAppAccess(vararg appAccess: AppAccess): Boolean {
        // Returns at the first match; called with no arguments, it returns false.
        for (appAccess in appAccess) {
            if (hasAppAccess(appAccess = appAccess))
                return true
        }
        return false
    }

    inner class BaseRole : Serializable {
        @SerializedName("appAccess")
        var roles: ArrayList<String>? = null
    }


}
