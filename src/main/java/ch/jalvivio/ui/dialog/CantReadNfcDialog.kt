/*
 * Shows a fixed layout with two choice buttons and a close icon, and reports the choice to the
 * fragment set as its target. Each button dismisses the dialog and then calls the target's
 * onActivityResult with the target request code, one of the two result codes and no data intent.
 * The close icon only dismisses, so the target hears nothing.
 */
package ch.jalvivio.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import ch.jalvivio.fragrances.R

/**
 * Dialog shown when the NFC tag could not be read; reports the chosen action
 * (start camera or try again) to the target fragment.
 */
class CantReadNfcDialog : DialogFragment() {

    companion object {
        const val DIALOG_TAG = "nfc_reading_first"

        const val RESULT_CODE_START_CAMERA = 1
        const val RESULT_CODE_TRY_AGAIN = 2

        fun newInstance(): CantReadNfcDialog {
            return CantReadNfcDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout._dialog_nfc_reading_first, container, false)

    override fun onStart() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btnNotWorking).setOnClickListener {
            dismiss()
            // If no target fragment was set before showing, targetFragment is null and the choice
            // is dropped.
            targetFragment?.onActivityResult(
                targetRequestCode, RESULT_CODE_START_CAMERA, null
            )
        }
        view.findViewById<Button>(R.id.btnTryAgain).setOnClickListener {
            dismiss()
            targetFragment?.onActivityResult(
                targetRequestCode, RESULT_CODE_TRY_AGAIN, null
            )
        }
    }
}
