/*
 * Turns fused location updates and GNSS status events into a best-known location shared across
 * instances, plus two listener lists. On construction, if fine location permission is granted, it
 * requests high-accuracy updates every 10 s on the main looper and registers a GNSS status
 * callback. Each fix, whether from updates or the one-off last-location query, passes through
 * updateLocationValue. That method stores the fix and notifies location listeners only when
 * accuracy is under 35 m, and keeps a coarse fix only while nothing is stored. GNSS start and stop
 * events set the companion isGpsEnabled flag and notify state listeners, and release removes both
 * registrations.
 */
package ch.jalvivio.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.GnssStatus
import android.location.GpsStatus
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class LocationService(private val context: Context) {
    /**
     * Assigned only in initLocationListener after the permission check, so it stays uninitialised
     * without permission; release checks isInitialized for that reason.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private val gpsStateListeners = arrayListOf<GpsStateListener> ()
    private val betterLocationListeners = arrayListOf<BetterLocationListener> ()
    /**
     * Holds the registered callback object so release can unregister that same instance.
     */
    private var gnssStatusCallback: GnssStatus.Callback? = null

    /**
     * The same object is passed to requestLocationUpdates and removeLocationUpdates, so updates
     * can be removed; a result without lastLocation is ignored.
     */
    private val  locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.lastLocation?.let {
                updateLocationValue(it)
            }
        }
    }

    /**
     * Permission is checked once, here; if it is missing, nothing is registered and this instance
     * never starts updates, even if permission is granted later.
     */
    init {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            initLocationListener()
            setGpsStateListener()
        }
    }

    fun addBetterLocationListener(listener: BetterLocationListener?) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // fix.
        if (listener != null && !betterLocationListeners.contains(listener)) betterLocationListeners.add(listener)
    }

    fun removeBetterLocationListener(listener: BetterLocationListener?) {
        Log.d("better_location", "Removing listener")
        if (listener != null && betterLocationListeners.contains(listener)) betterLocationListeners.remove(listener)
    }

    private fun callLocationListeners(location: Location) {
        // A copy: listeners remove themselves once served.
        betterLocationListeners.toList().forEach {
            it.onLocationReceived(location)
        }
    }

    fun addGpsStateListener(listener: GpsStateListener?) {
        if (listener != null && !gpsStateListeners.contains(listener)) gpsStateListeners.add(listener)
    }

    fun removeGpsStateListener(listener: GpsStateListener?) {
        if (listener != null && gpsStateListeners.contains(listener)) gpsStateListeners.remove(listener)
    }

    companion object {
        /**
         * Lives in the companion, so every instance reads and writes one shared value, and it
         * outlives release.
         */
        var bestKnownLocation: Location? = null

        /**
         * Written only by the GNSS callback; the isGpsEnabled() method instead asks
         * LocationManager directly.
         */
        var isGpsEnabled: Boolean = false

        private const val ENOUGH_LOCATION_ACCURACY = 35f
        private const val REQUEST_INTERVAL = 10000L
        private const val REQUEST_FASTEST_INTERVAL = 10000L

        private var TAG = "LocationService"

        /**
         * Accuracy must lie strictly between 0 and 35 m: 20 passes, 35 fails, and 0 fails, which
         * is what Location reports when it has no accuracy.
         */
        fun isAccuracyEnough(location: Location?) : Boolean {
            if (location == null) return false
            return location.accuracy < ENOUGH_LOCATION_ACCURACY && location.accuracy > 0
        }


        private fun onGpsStatusEvent(activity: LocationService, status: Int) {
            when (status) {
                GpsStatus.GPS_EVENT_STARTED -> {
                    activity.onStartedListeners()
                }
                GpsStatus.GPS_EVENT_STOPPED -> {
                    activity.onStoppedListeners()
                }
            }
        }
    }

    private fun onStartedListeners() {
        Log.d(TAG, "onGpsStatusChanged - start")
        gpsStateListeners.forEach {
            it.onStarted()
        }
    }

    private fun onStoppedListeners() {
        Log.d(TAG, "onGpsStatusChanged - stop")
        gpsStateListeners.forEach {
            it.onStopped()
        }
    }

    /**
     * May return a coarse fix that was stored only because nothing better had arrived yet.
     */
    fun getBestLocation(): Location? {
        if (bestKnownLocation == null) Log.d(TAG, "Last location is null")
        return bestKnownLocation
    }

    fun isGpsEnabled(): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun setGpsStateListener() {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // onStarted notifies listeners before setting the flag, while onStopped clears it before
        // notifying, so listeners read the earlier value in onStarted and false in onStopped.
        locationManager.registerGnssStatusCallback(object : GnssStatus.Callback() {
            override fun onStarted() {
                super.onStarted()
                onStartedListeners()
                isGpsEnabled = true
            }

            override fun onStopped() {
                isGpsEnabled = false
                onStoppedListeners()
                super.onStopped()
            }
        }.also { gnssStatusCallback = it })
    }

    /**
     * Stops this instance's location updates and GNSS status callback, once a new service
     * replaces it.
     */
    fun release() {
        // Without permission the client was never created, so there are no updates to remove.
        if (::fusedLocationClient.isInitialized) fusedLocationClient.removeLocationUpdates(locationCallback)
        gnssStatusCallback?.let {
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).unregisterGnssStatusCallback(it)
        }
    }

    private fun initLocationListener() {

        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

        val  locationRequest = LocationRequest.create()
        locationRequest.interval = REQUEST_INTERVAL
        locationRequest.fastestInterval = REQUEST_FASTEST_INTERVAL
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        // The main looper is passed, so locationCallback runs on the main thread.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper())

        // Delivers the cached last fix asynchronously; it is null when the device has none, and
        // that case is skipped.
        val newLocationValue = fusedLocationClient.lastLocation

        newLocationValue.addOnSuccessListener {
            if (it == null) return@addOnSuccessListener
            updateLocationValue(it)
        }
    }

    /**
     * Example: a 50 m fix with nothing stored is kept but not broadcast; a later 20 m fix replaces
     * it and notifies listeners; a following 60 m fix is dropped because a value already exists.
     */
    private fun updateLocationValue(location: Location) {
            if (isAccuracyEnough(location)) {
                bestKnownLocation = location
                callLocationListeners(location)
            }

            if (bestKnownLocation == null) bestKnownLocation = location
    }
}
