/*
 * Shows a fixed warning dialog, full screen width and content height, whose close icon and okay
 * button both only dismiss it; callers reach one shared instance through the companion's instance
 * property.
 */
package ch.jalvivio.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R

/**
 * Pallet registration warning dialog.
 */

class PalletRegistrationWarningDialog : DialogFragment() {

    companion object {

        @JvmStatic
        val instance
            get() = Loader.instance
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_pallet_registration_warning, container, false)

    override fun onStart() {
        // The window size is set before super.onStart() shows the dialog, replacing the window's
        // default size with full width and content height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.imgClose).setSafeOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btnOkay).setSafeOnClickListener { dismiss() }
    }

    // single ton

    private object Loader {
        /**
         * Loader is a JVM object, so its single dialog is built the first time instance is read
         * and is returned unchanged on every later read.
         */
        @Volatile
        var instance: PalletRegistrationWarningDialog =
            PalletRegistrationWarningDialog()
    }
}
