/*
 * Single-method callback interface that receives each delivered Android Location.
 */
package ch.jalvivio.service

import android.location.Location

interface BetterLocationListener {
    fun onLocationReceived(location: Location)
}
