/*
 * Lets the host activity react to the two choices on the start screen.
 */
package ch.jalvivio.ui.fragment

interface InitialScreenCallback {
    fun onDocgScreenSelected()

    fun onNfcScreenSelected()
}
