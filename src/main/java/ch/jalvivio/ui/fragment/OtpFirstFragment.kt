package ch.jalvivio.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.User
import ch.jalvivio.network.controller.AuthorizationController
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * First login step with a one-time password: asks the server to e-mail a password to the entered
 * address, then hands the address to the host (EmailCallback), which opens OtpSecondFragment.
 */
class OtpFirstFragment : Fragment() {

    companion object {
        /** A new fragment on every read. */
        val instance: OtpFirstFragment
            get() = OtpFirstFragment()
    }

    private lateinit var emailWrapper: TextInputLayout
    private lateinit var progressBar: ProgressBar
    private var emailCallback: EmailCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        emailCallback = context as? EmailCallback
    }

    override fun onDetach() {
        emailCallback = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_otp_first, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emailWrapper = view.findViewById(R.id.emailWrapper)
        progressBar = view.findViewById(R.id.progressBar)
        emailWrapper.hint = getString(R.string.hint_email)
        view.findViewById<Button>(R.id.btnSendPassword).apply {
            text = getString(R.string.otp_activity_send_password)
            setSafeOnClickListener { requestPassword() }
        }
    }

    private fun requestPassword() {
        val email = emailWrapper.editText?.text?.toString()?.trim().orEmpty()
        if (!isEmailValid(email)) return
        emailWrapper.error = null
        showProgress()
        val user = User().apply { username = email }
        AuthorizationController.getInstance().getOtpPassword(user, object : Callback<BaseResponseModel> {
            override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
                hideProgress()
                if (!isAdded) return
                if (response.isSuccessful) {
                    showMessage(getString(R.string.otp_activity_password_was_sent))
                    emailCallback?.saveEmail(email)
                } else {
                    showMessage(FormatUtil.getErrorResponse(response.errorBody()).msg)
                }
            }

            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                hideProgress()
                if (isAdded) showMessage(getString(R.string.toast_check_internet_connection))
            }
        })
    }

    private fun isEmailValid(email: String): Boolean {
        emailWrapper.error = when {
            email.isEmpty() -> getString(R.string.validation_mandatory_field)
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> getString(R.string.validation_invalid_email)
            else -> return true
        }
        return false
    }

    /** Hides the keyboard and blocks touches until hideProgress, so the request is sent once. */
    private fun showProgress() {
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(requireView().windowToken, 0)
        progressBar.visibility = View.VISIBLE
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    private fun hideProgress() {
        // The answer may come after the view is gone; the window flag is cleared in any case.
        if (view != null) progressBar.visibility = View.INVISIBLE
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun showMessage(message: String?) {
        val activity: Activity? = activity
        if (activity != null && !message.isNullOrEmpty()) {
            SnackBarUtil.show(activity, message, Snackbar.LENGTH_LONG, false)
        }
    }
}
