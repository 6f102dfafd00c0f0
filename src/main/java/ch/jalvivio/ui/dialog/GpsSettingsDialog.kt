/*
 * Shows the GPS prompt and closes it again once the GPS provider is on. onViewCreated fills the
 * texts from string resources and wires the close icon and the settings button.
 * openLocationSettings leaves the app for the system screen. When the user returns, onResume
 * checks the GPS provider and dismisses if it is enabled. The show override keeps the prompt from
 * being stacked.
 */
package ch.jalvivio.ui.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R

/**
 * Asks to turn GPS on, with a button to the system location settings. It closes itself when the
 * user comes back with GPS on, and is shown at most once per fragment manager and tag.
 */
class GpsSettingsDialog : DialogFragment() {

    companion object {
        fun newInstance(): GpsSettingsDialog = GpsSettingsDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_gps_settings, container, false)

    override fun onStart() {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.gps_dialog_title)
        view.findViewById<TextView>(R.id.tvDescription).text = getString(R.string.gps_dialog_description)
        view.findViewById<ImageView>(R.id.imgClose).setSafeOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btnOpenSettings).apply {
            // The button reuses the settings navigation title as its label.
            text = getString(R.string.nav_title_settings)
            setSafeOnClickListener { openLocationSettings() }
        }
    }

    /**
     * onResume also runs when the dialog first appears, so a prompt shown while GPS is already on
     * closes at once.
     */
    override fun onResume() {
        super.onResume()
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) dismiss()
    }

    /** Does nothing while this or another dialog with the same tag is already shown. */
    override fun show(manager: FragmentManager, tag: String?) {
        // isAdded catches this same instance being shown twice, and the tag lookup catches a
        // second instance.
        if (isAdded || manager.findFragmentByTag(tag) != null) return
        super.show(manager, tag)
    }

    private fun openLocationSettings() {
        try {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            Log.e("GpsSettingsDialog", "No location settings screen", e)
        }
    }
}
