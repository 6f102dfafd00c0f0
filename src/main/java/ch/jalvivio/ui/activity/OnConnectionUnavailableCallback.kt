/*
 * Lets a screen be asked to build its no-connection dialog.
 */
package ch.jalvivio.ui.activity

interface OnConnectionUnavailableCallback {
    fun createDialog(isInitialScreen: Boolean)
}
