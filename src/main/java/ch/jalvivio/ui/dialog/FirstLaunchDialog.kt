/*
 * Shows a first-launch dialog that offers sign-up. The register button opens the sign-up screen
 * and then closes the dialog, while the later button only closes it. Callers use the companion
 * show, which builds a new instance on each call, so no state carries over between showings.
 */
package ch.jalvivio.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.ui.activity.SignUpActivity

class FirstLaunchDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_first_launch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnRegister: Button = view.findViewById(R.id.btnRegister)
        // Both buttons call dismiss after their action, so the dialog does not stay open behind
        // the sign-up screen.
        btnRegister.setSafeOnClickListener {
            SignUpActivity.start(view.context)
            dismiss()
        }
        val btnLater: Button = view.findViewById(R.id.btnLater)
        btnLater.setSafeOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // By onStart the dialog's window exists. A transparent background lets the inflated layout
        // draw its own shape, and the layout fills the screen width while its height follows the
        // content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {

        private const val DIALOG_TAG = "first_launch_dialog"

        fun show(fragmentManager: FragmentManager) {
            val dialog = FirstLaunchDialog()
            // DialogFragment.show throws IllegalStateException once the fragment manager has saved
            // its state. The exception is caught here, so in that case the dialog is not shown and
            // the caller carries on.
            try {
                dialog.show(fragmentManager, DIALOG_TAG)
            } catch (exc: IllegalStateException) {}
        }

    }

}
