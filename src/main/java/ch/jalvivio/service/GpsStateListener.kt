/*
 * Listener interface with two no-argument callbacks, onStarted and onStopped.
 */
package ch.jalvivio.service

interface GpsStateListener {
    fun onStarted()
    fun onStopped()
}
