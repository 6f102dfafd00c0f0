/*
 * Shows an address as text and, when a connection is available, as a map marker inside a dialog.
 * show() stores the address string in the arguments. onViewCreated puts that text on screen, and
 * onResume sizes the window and decides whether to start the map. initMap starts the MapView and
 * waits for the map. The map callback stores it in googleMap and then geocodes the address on an
 * IO coroutine, and updateMapLocation hands the marker and camera moves back to the UI thread.
 */
package ch.jalvivio.ui.dialog

import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.App
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.DialogMapViewBinding
import ch.jalvivio.util.DeviceUtil
import ch.jalvivio.util.SnackBarUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException

class MapDialog : DialogFragment() {

    companion object {
        private const val ARGS_KEY_ADDRESS = "address"
        private const val VIEW_HEIGHT_PERCENT = 0.5

        fun show(fragmentManager: FragmentManager, address: String) {
            val bundle = Bundle()
            bundle.putString(ARGS_KEY_ADDRESS, address)
            val dialog = MapDialog()
            dialog.arguments = bundle
            dialog.show(fragmentManager, "map_dialog")
        }
    }

    private var _binding: DialogMapViewBinding? = null
    /**
     * Throws if read before onCreateView has inflated the layout, because _binding stays null
     * until then.
     */
    private val binding
        get() = _binding!!

    /**
     * Null until the getMapAsync callback delivers the map, so every use goes through a safe call.
     */
    private var googleMap: GoogleMap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogMapViewBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvAddress.text = arguments?.getString(ARGS_KEY_ADDRESS)

        binding.imgClose.setSafeOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        // Both dimensions match the parent here, but onResume runs later and replaces the height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.apply {
            // The window takes the full width and half the screen height, for example a screen
            // 2000 px tall gives a 1000 px high dialog.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                (DeviceUtil.getScreenSize(App.context).y * VIEW_HEIGHT_PERCENT).toInt())
            setGravity(Gravity.CENTER)
        }

        // The map only starts when the app-wide listener exists and reports a connection;
        // otherwise a snackbar asks the user to check the connection.
        if (App.connectionStateListener != null && App.connectionStateListener!!.isConnectionAvailable) {
            initMap()
        } else {
            SnackBarUtil.show(activity as Activity, getString(R.string.toast_check_internet_connection), 0, false)
        }
    }

    private fun initMap() {
        // This runs on every resume that finds a connection, and activity!! throws if the fragment
        // is not attached.
        MapsInitializer.initialize(activity!!)
        binding.mapView.visibility = View.VISIBLE
        // A MapView draws nothing until its lifecycle calls are forwarded, so onCreate and
        // onResume are called by hand before the map is requested.
        binding.mapView.onCreate(dialog?.onSaveInstanceState())
        binding.mapView.onResume()
        binding.mapView.getMapAsync { map: GoogleMap? ->
            googleMap = map
            googleMap?.apply {
                uiSettings.isZoomControlsEnabled = true
                uiSettings.isMyLocationButtonEnabled = false
                // Geocoding starts only inside this callback, so googleMap is already set when
                // updateMapLocation later reads it.
                getLocation(arguments?.getString(ARGS_KEY_ADDRESS))
            }
        }
    }

    private fun getLocation(locationName: String?) {
        val geoCoder = Geocoder(requireActivity())
        // Geocoding waits on the network, so it runs on an IO thread, not the main one;
        // updateMapLocation draws on the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            // At most one match is requested; an empty result, or a lookup that fails, leaves the
            // camera where it is.
            val addressList: List<Address> = try {
                // Assumes the address argument was set by show(); only IOException is caught here.
                geoCoder.getFromLocationName(locationName!!, 1)
            } catch (e: IOException) {
                null
            } ?: emptyList()
            if (addressList.size > 0) {
                val latitude = addressList[0].latitude
                val longitude = addressList[0].longitude
                updateMapLocation(latitude, longitude)
            }
        }
    }

    /**
     * Safe to call from a background thread because the drawing is posted to the UI thread. If the
     * fragment has no activity, or the map is still null, nothing is drawn.
     */
    fun updateMapLocation(latitude: Double, longitude: Double) {
        val latLng = LatLng(latitude, longitude)

        activity?.runOnUiThread {
            googleMap?.addMarker(
                MarkerOptions()
                    .position(latLng)
            )
            // The camera jumps to the point first, then zooms to level 5 over 2000 ms without a
            // completion callback.
            googleMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            googleMap?.animateCamera(CameraUpdateFactory.zoomTo(5f), 2000, null)
        }


    }
}
