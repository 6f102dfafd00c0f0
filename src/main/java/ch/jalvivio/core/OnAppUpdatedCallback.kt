package ch.jalvivio.core

/**
 * Called by SharedManager.checkAppUpdated when the running version code is above the stored one.
 */
interface OnAppUpdatedCallback {
    fun onAppUpdated()
}
