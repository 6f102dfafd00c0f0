/*
 * Displays a full-width, title-less dialog with a transparent window background, inflated from its
 * own layout, which either its close image or its okay button dismisses. getInstance returns one
 * shared instance that the nested Loader object creates on first access.
 */
package ch.jalvivio.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R

class OfflineScanningDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout._dialog_offline_scanning, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Window features have to be requested before the dialog's content is set, so this runs
        // while the view is still being created.
        dialog?.window?.requestFeature(STYLE_NO_TITLE)
        return view
    }

    override fun onStart() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val imgClose: ImageView = view.findViewById(R.id.imgClose)
        imgClose.setSafeOnClickListener {
            dismiss()
        }

        val btnOkay: Button = view.findViewById(R.id.btnOkay)
        btnOkay.setSafeOnClickListener {
            dismiss()
        }
    }

    companion object {

        @JvmStatic
        fun getInstance(): OfflineScanningDialog = Loader.instance

        /**
         * Kotlin initializes this object only when getInstance first reads it, so every later call
         * gets the same dialog.
         */
        private object Loader {
            @Volatile
            var instance: OfflineScanningDialog = OfflineScanningDialog()
        }
    }
}
