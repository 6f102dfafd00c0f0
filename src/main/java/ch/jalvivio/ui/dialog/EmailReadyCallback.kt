/*
 * Receives the address EmailInputDialog validated, just before it closes.
 */
package ch.jalvivio.ui.dialog

interface EmailReadyCallback {
    fun onEmailReady(email: String)
}
