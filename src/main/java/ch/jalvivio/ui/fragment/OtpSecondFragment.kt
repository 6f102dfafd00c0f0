/*
 * Signs a user in with a one-time code: the email comes from the fragment arguments, the code from
 * the password field, and a successful login opens HomeActivity as a fresh task. A press on the
 * submit button calls sendCode, which builds a LoginCredential and shows progress. It then hands
 * the request to AuthenticationService with a Retrofit callback whose two branches each undo the
 * progress state. showProgress and hideProgress share the window's FLAG_NOT_TOUCHABLE bit, so
 * every path that shows progress must reach hideProgress, or the screen stays unresponsive.
 */
package ch.jalvivio.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.FragmentOtpSecondBinding
import ch.jalvivio.model.LoginCredential
import ch.jalvivio.model.Owner
import ch.jalvivio.service.AuthenticationService
import ch.jalvivio.ui.activity.HomeActivity
import ch.jalvivio.ui.activity.MenuActivity
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OtpSecondFragment : Fragment() {
    private var _binding: FragmentOtpSecondBinding? = null
    /**
     * The !! throws NullPointerException if the binding is read before onCreateView has assigned
     * _binding.
     */
    private val binding: FragmentOtpSecondBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates through the fragment's own layoutInflater with no parent, so the inflater and
        // container parameters go unused.
        _binding = FragmentOtpSecondBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Every accepted press starts a new login request built from the current field contents.
        binding.btnSubmit.setSafeOnClickListener {
            sendCode()
        }
    }

    private fun sendCode() {
        val login = LoginCredential()
        // Null when the fragment was not created through getInstance, because then no email
        // argument exists.
        login.username = arguments?.getString(ARGS_KEY_EMAIL)
        login.signInType = "otp"
        // The text is not trimmed. If editText were null, the safe call yields null and toString
        // turns it into the text "null".
        login.onetimePass = binding.passwordWrapper.editText?.text.toString()
        // Hides the keyboard, shows the spinner and blocks touches before the request starts. Both
        // callback branches call hideProgress.
        showProgress()
        if (context != null) {
            // context is checked once and then forced with !!, because the property is nullable
            // and may change between reads.
            AuthenticationService.getInstance().executeLogin(context!!, login, object : Callback<Owner> {
                override fun onResponse(call: Call<Owner>, response: Response<Owner>) {
                    // Runs first, so touches work again before navigation or the error snackbar.
                    hideProgress()
                    if (response.isSuccessful) {
                        startHomeActivity()
                    } else {
                        // Parses the error body and shows a snackbar only when its msg is
                        // non-null. A null msg shows nothing.
                        FormatUtil.getErrorResponse(response.errorBody()).msg?.let {
                            SnackBarUtil.show(activity as Activity, it, 0, false)
                        }
                    }
                }

                override fun onFailure(call: Call<Owner>, t: Throwable) {
                    // Retrofit calls onFailure when no HTTP response arrived, such as a network
                    // error, so a connection message is shown instead of server text.
                    SnackBarUtil.show(
                        activity as Activity,
                        getString(R.string.toast_check_internet_connection),
                        0,
                        false
                    )
                    hideProgress()
                }
            })
        }
    }

    private fun startMenuActivity() {
        val intent = Intent(context, MenuActivity::class.java)
        // CLEAR_TASK combined with NEW_TASK removes every activity of the current task, so Back
        // cannot return to this screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun startHomeActivity() {
        val intent = Intent(context, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun showProgress() {
        hideKeyboard()
        binding.progressBar.visibility = View.VISIBLE
        // Passing the same flag as value and mask sets only that bit, which makes the window
        // ignore touches while the request runs.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    private fun hideProgress() {
        binding.progressBar.visibility = View.INVISIBLE
        // Clears only the touch-blocking bit set by showProgress and leaves other window flags
        // unchanged.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun hideKeyboard() {
        // The nullable cast yields null when the fragment has no activity, and the call below is
        // then skipped.
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    companion object {
        /**
         * The key that getInstance writes the email under and that sendCode reads it back from.
         */
        const val ARGS_KEY_EMAIL = "email"

        /**
         * Lets Java callers write OtpSecondFragment.getInstance(email) without going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(email: String): OtpSecondFragment {
            // Every call returns a new instance whose arguments hold the given email.
            return OtpSecondFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGS_KEY_EMAIL, email)
                }
            }
        }
    }

}
