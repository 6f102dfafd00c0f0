/*
 * Lets a caller pass one email string to an implementer to save.
 */
package ch.jalvivio.ui.fragment

interface EmailCallback {
    fun saveEmail(email: String)
}
