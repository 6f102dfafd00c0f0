/*
 * Shows how to tap a package while it manages the location permission and the GPS state that the
 * scan needs. Each onStart checks ACCESS_FINE_LOCATION. If the permission is granted,
 * initLocationInfo resets App's location service, registers gpsStatusListener and checks GPS,
 * showing GpsSettingsDialog when GPS is off. Otherwise the no-permission view appears, a request
 * goes out, and onRequestPermissionsResult picks up the answer. The listener shows the dialog when
 * GPS stops and dismisses it when GPS starts. onDetach unregisters it and drops both references,
 * and the details button opens the system settings page for granting the permission by hand.
 */
package ch.jalvivio.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import ch.jalvivio.core.App
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.FragmentPackageHandoverBinding
import ch.jalvivio.service.GpsStateListener
import ch.jalvivio.ui.dialog.GpsSettingsDialog
import com.bumptech.glide.Glide

class PackageHandoverFragment : Fragment() {

    private var _binding: FragmentPackageHandoverBinding? = null
    private val binding: FragmentPackageHandoverBinding get() = _binding!!

    /**
     * One dialog instance is created per fragment and reused for every show. onDetach sets it to
     * null.
     */
    private var dialog: GpsSettingsDialog? = GpsSettingsDialog.newInstance()
    /**
     * The anonymous listener holds a reference to this fragment. It is registered in
     * initLocationInfo and removed in onDetach.
     */
    private var gpsStatusListener: GpsStateListener? = object : GpsStateListener {
        override fun onStarted() {
            // Dismisses only a dialog that is currently visible, so a start event with no dialog
            // on screen does nothing.
            dialog?.let { dialog ->
                if (dialog.isVisible) {
                    dialog.dismiss()
                }
            }
        }

        override fun onStopped() {
            // childFragmentManager needs an attached fragment, so events that arrive after
            // detachment are ignored.
            if (isAdded) {
                try {
                    // DialogFragment.show throws IllegalStateException in some states, such as
                    // after the state was saved. It is caught here so a GPS change cannot crash
                    // the screen.
                    dialog?.show(childFragmentManager, "GpsSettingsDialog")
                } catch (e: IllegalStateException) {
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPackageHandoverBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnToDetails.setSafeOnClickListener {
            openAppDetails()
        }

        // Glide is bound to the view, so the load of the raw instruction resource follows the
        // view's lifecycle.
        Glide.with(view)
            .load(R.raw.package_tap_instruction)
            .into(binding.imgInstruction)
    }

    /**
     * Runs on every return to the foreground, so a permission granted in system settings is picked
     * up when the user comes back.
     */
    override fun onStart() {
        super.onStart()
        if (isLocationPermissionGranted()) {
            initLocationInfo()
        } else {
            showNoPermissionInfo()
            // The answer arrives in onRequestPermissionsResult under
            // REQUEST_CODE_LOCATION_PERMISSION.
            requestLocationPermission()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_LOCATION_PERMISSION -> {
                // grantResults can be empty when the request is interrupted. Only index 0 is
                // checked because exactly one permission is requested.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocationInfo()
                } else {
                    showNoPermissionInfo()
                }
            }
        }
    }

    override fun onDetach() {
        // The removal matches initLocationInfo, which adds the listener only after permission is
        // granted. The context check also keeps isLocationPermissionGranted from firing a request
        // here.
        if (context != null && isLocationPermissionGranted()) {
            gpsStatusListener?.let {
                App.locationService.removeGpsStateListener(it)
            }
        }
        // Drops the references so the listener and the dialog are not kept after detachment.
        gpsStatusListener = null
        dialog = null
        super.onDetach()
    }

    private fun initLocationInfo() {
        showScanningInfo()

        App.resetLocationService()
        // The listener is added to whatever App.locationService refers to after the reset.
        gpsStatusListener?.let { App.locationService.addGpsStateListener(it) }

        // Reads the current GPS state once. Later changes reach the listener's onStarted and
        // onStopped.
        checkGpsEnabled()
    }

    /**
     * Returns false when there is no context, and in that case it also sends a permission request.
     */
    private fun isLocationPermissionGranted() = context?.let {
        ActivityCompat.checkSelfPermission(
            it,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    } ?: run {
        requestLocationPermission()
        false
    }

    private fun openAppDetails() {
        context?.let {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // A package: URI with this app's package name opens its own details page in system
            // settings.
            intent.data = Uri.fromParts("package", it.packageName, null)
            it.startActivity(intent)
        }
    }

    private fun showNoPermissionInfo() {
        binding.imgInstruction.visibility = View.GONE
        binding.tvInstruction.visibility = View.GONE
        binding.tvNoPermissionInfo.visibility = View.VISIBLE
        binding.btnToDetails.visibility = View.VISIBLE
    }

    private fun showScanningInfo() {
        binding.imgInstruction.visibility = View.VISIBLE
        binding.tvInstruction.visibility = View.VISIBLE
        binding.tvNoPermissionInfo.visibility = View.GONE
        binding.btnToDetails.visibility = View.GONE
    }

    private fun requestLocationPermission() {
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_LOCATION_PERMISSION)
    }

    private fun checkGpsEnabled() {
        if (App.locationService.isGpsEnabled()) {
            Log.d("PackageHandoverFragment", "GPS enabled")
        } else {
            Log.d("PackageHandoverFragment", "GPS disabled")
            // The !isAdded check keeps the same dialog from being added twice, which would throw
            // IllegalStateException.
            dialog?.takeIf { !it.isAdded }?.show(childFragmentManager, "GpsSettingsDialog")
        }
    }

    companion object {
        fun getInstance(): PackageHandoverFragment {
            return PackageHandoverFragment()
        }

        /**
         * Compared in onRequestPermissionsResult. It only has to differ from the other request
         * codes this fragment uses.
         */
        private const val REQUEST_CODE_LOCATION_PERMISSION = 1
    }
}
