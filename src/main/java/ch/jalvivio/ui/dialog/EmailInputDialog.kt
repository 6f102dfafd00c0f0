package ch.jalvivio.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.util.ValidationUtil

import com.google.android.material.textfield.TextInputLayout

/**
 * Asks for an email address and closes only after input passes validation. The default callback
 * makes the no-argument constructor that the system uses to re-create the dialog, e.g. after a
 * rotation; that instance has none, as the sign-in that asked for the address went with its screen.
 */
class EmailInputDialog(private val callback: EmailReadyCallback? = null) : DialogFragment() {

    private lateinit var etEmailWrapper: TextInputLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_email_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no sign-in to hand the address to, it closes.
        if (callback == null) return dismiss()
        // Back press and outside touches do not close it, so the user must confirm a valid
        // address.
        setCancelable(false)
        etEmailWrapper = view.findViewById(R.id.emailInputWrapper)
        view.findViewById<View>(R.id.btnConfirm).setSafeOnClickListener {
            // A null editText turns into the text "null", which then goes through validation.
            val email = etEmailWrapper.editText?.text.toString()
            // Uses the username rule. On failure the error is shown and the dialog stays open.
            if (ValidationUtil.isUsernameValid(email)) {
                callback.onEmailReady(email)
                dismiss()
            } else {
                etEmailWrapper.error = getString(R.string.validation_invalid_email)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
