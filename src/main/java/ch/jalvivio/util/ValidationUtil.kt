/*
 * Checks input against Android's built-in email and phone patterns and a minimum password length.
 */
package ch.jalvivio.util

import android.util.Patterns

class ValidationUtil {

    companion object {
        private const val MIN_PASSWORD_LENGTH = 1

        fun isUsernameValid(email: String?): Boolean {
            // The whole string must match, not just a part of it.
            return Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }

        fun isPasswordValid(password: String?): Boolean {
            // The length must exceed 1, so at least two characters are needed, and null is
            // invalid.
            return if (password != null) password.length > MIN_PASSWORD_LENGTH else false
        }

        fun isPhoneNumberValid(phoneNumber: String?): Boolean {
            return Patterns.PHONE.matcher(phoneNumber).matches()
        }
    }
}
