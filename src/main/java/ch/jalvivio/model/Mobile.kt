/*
 * Gson-mapped holder for tag-assignment settings, reusing MobileConfig's nested type.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Mobile : Serializable {
    @SerializedName("tagAssignment")
    var tagAssignment: MobileConfig.TagAssignmentConfig? = null
}
