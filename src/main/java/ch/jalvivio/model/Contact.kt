/*
 * A person's e-mail, first name and last name, mapped by Gson to the same JSON names and
 * Serializable.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Contact : Serializable {

    @SerializedName("email")
    var email: String? = null

    @SerializedName("firstname")
    var firstname: String? = null

    @SerializedName("lastname")
    var lastname: String? = null
}
