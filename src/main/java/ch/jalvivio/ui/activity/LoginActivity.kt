/*
 * Runs the sign-in screen: email/password login goes through AuthenticationService, and
 * Google/Facebook login goes through SocialNetworkHelper. Both paths show a touch-blocking
 * progress overlay until a response, cancel or failure hides it. The chosen loginType is kept so
 * that, after the privacy policy dialog is confirmed, the same kind of login is repeated with the
 * confirmation flag set. After success, users with supply-tracking access on an NFC-compatible
 * device go to the pallet scan screen in MenuActivity and everyone else goes to HomeActivity; the
 * social path first sends users without a last login to the profile screen.
 */
package ch.jalvivio.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ActivityLoginBinding
import ch.jalvivio.model.FragmentTypes
import ch.jalvivio.model.Owner
import ch.jalvivio.model.User
import ch.jalvivio.service.AuthenticationService
import ch.jalvivio.service.NfcReaderService
import ch.jalvivio.ui.dialog.PolicyAgreementDialog
import ch.jalvivio.ui.dialog.ServerSelectorDialog
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.GenericCallback
import ch.jalvivio.util.OnCancelCallback
import ch.jalvivio.util.SharedManager
import ch.jalvivio.util.SnackBarUtil
import ch.jalvivio.util.SocialNetworkHelper
import ch.jalvivio.util.ValidationUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity(), OnCancelCallback, PolicyAgreementDialog.OnPolicyConfirmationCallback {
    private var _binding: ActivityLoginBinding? = null
    /**
     * Throws if read before onCreate assigns _binding; nothing in this class sets it back to null.
     */
    private val binding get() = _binding!!

    private lateinit var authService: AuthenticationService
    private lateinit var socialNetworkHelper: SocialNetworkHelper

    /**
     * Records which login the user last started; onPolicyConfirmed uses it to choose which login
     * to repeat, and null falls to the social branch.
     */
    private var loginType: LoginType?= null

    enum class LoginType{ GOOGLE, TWITTER, FACEBOOK, JALVIVIO }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()

        authService = AuthenticationService.getInstance()

        socialNetworkHelper = SocialNetworkHelper(this, supportFragmentManager, this)
        socialNetworkHelper.setSocialLoginCallback(object : GenericCallback<Owner> {
            override fun call(result: Owner) {
                // A user who never logged in before has to complete the profile first
                if (result.user?.lastLogin.isNullOrEmpty()) {
                    // No finish() is needed here because the profile intent's CLEAR_TASK flag
                    // removes this activity along with the rest of the task.
                    startProfileActivity()
                } else {
                    // The check against true treats a missing user as having no supply-tracking
                    // access, which sends that user to HomeActivity.
                    if (result.user?.hasAnyAppAccess(User.AppAccess.SUPPLY_TRACKING) == true && NfcReaderService.instance.isDeviceCompatible) {
                        openPackageHandover()
                    } else {
                        startHomeActivity()
                    }
                }
            }
        })

        // Raises the overlay above its siblings so it stays drawn over the form.
        binding.progressBar.progress.bringToFront()
    }


    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the social login helper, whatever its request code.
        socialNetworkHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCanceled() {
        hideProgressBar()
    }

    override fun onCanceled(msg: String?) {
        onCanceled()
        // A null message only hides the overlay and shows no snackbar.
        msg?.let { SnackBarUtil.show(this, it, 0, false) }
    }

    override fun onConnectionFailed() {
        onCanceled(getString(R.string.toast_check_internet_connection))
    }

    override fun onPrivacyPolicyDisagreed() {
        // Declining here reopens the agreement dialog instead of cancelling, so the login can
        // still go on once the policy is accepted.
        showPolicyAgreementDialog()
    }

    override fun onPolicyConfirmed() {
        // Repeats the pending login with the policy confirmed.
        if (loginType == LoginType.JALVIVIO) executeLogin(true) else socialNetworkHelper.executeSocialLogin(true)
    }

    override fun onPolicyDisagreed() {
        onCanceled()
    }

    private fun initViews() {
        // Prefills the email saved after the last successful login, trimmed; if none is saved, the
        // field is left empty.
        SharedManager.readLoginEmail(this)?.trim()?.let { binding.emailWrapper.editText?.setText(it) }
        initSignUpButton()
        initListeners()
    }

    private fun initSignUpButton() {
        binding.tvSignUp.setSafeOnClickListener {
            val intent = Intent(applicationContext, SignUpActivity::class.java)
            startActivity(intent)
        }
    }

    private fun showProgressBar() {
        binding.progressBar.progress.visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE makes the whole window ignore touches while a request runs; every
        // exit path must call hideProgressBar, or the screen stays unresponsive.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    private fun hideProgressBar() {
        binding.progressBar.progress.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * privacyPolicyConfirmed is null on a first attempt and true only when it comes from
     * onPolicyConfirmed.
     */
    private fun doLogin(email: String, password: String, privacyPolicyConfirmed: Boolean? = null) {
        showProgressBar()
        val fcmToken = SharedManager.readFcmToken(this)
        authService.executeLogin(this, email, password, fcmToken, privacyPolicyConfirmed, getLoginListener())
    }

    /**
     * Each request gets a new listener, and both callbacks hide the overlay before doing anything
     * else.
     */
    private fun getLoginListener() = object : Callback<Owner> {
        override fun onResponse(call: Call<Owner>, response: Response<Owner>) {
            hideProgressBar()
            if (response.isSuccessful) {
                // The email is stored only after a success, and initViews reads it back on the
                // next launch.
                SharedManager.writeLoginEmail(this@LoginActivity, binding.emailWrapper.editText?.text.toString())
                if (response.body()?.user?.hasAnyAppAccess(User.AppAccess.SUPPLY_TRACKING) == true && NfcReaderService.instance.isDeviceCompatible) openPackageHandover() else startHomeActivity()
            } else {
                // 403 means the privacy policy still has to be accepted
                if (response.code() == 403){
                    showPolicyAgreementDialog()
                }else{
                    // Any other error code shows the msg parsed from the error body; if the body
                    // has no msg, nothing is shown.
                    FormatUtil.getErrorResponse(response.errorBody()).msg?.let {
                        SnackBarUtil.show(this@LoginActivity, it, 0, false)
                    }
                }
            }
        }

        override fun onFailure(call: Call<Owner>, t: Throwable) {
            hideProgressBar()
            SnackBarUtil.show(this@LoginActivity, getString(R.string.toast_check_internet_connection), 0, false)
        }
    }

    private fun startMenuActivity() {
        MenuActivity.start(this)
        finish()
    }

    private fun startHomeActivity() {
        HomeActivity.start(this)
        finish()
    }

    private fun executeLogin(privacyPolicyConfirmed: Boolean? = null) {
        hideKeyboard()

        val email = binding.emailWrapper.editText!!.text.toString()
        val password = binding.passwordWrapper.editText!!.text.toString()

        // The non-short-circuit `and` runs both checks, so an empty email and an empty password
        // both get their error shown at the same time.
        if (isEmailValidated(email) and isPasswordValidated(password)) {
            binding.emailWrapper.isErrorEnabled = false
            binding.passwordWrapper.isErrorEnabled = false
            doLogin(email, password, privacyPolicyConfirmed)
        }
    }

    private fun isEmailValidated(email: String): Boolean {
        // Emptiness is checked first, so an empty field gets the mandatory-field message rather
        // than the invalid-format one.
        if (email.isEmpty()) {
            binding.emailWrapper.isErrorEnabled = true
            binding.emailWrapper.error = getString(R.string.validation_mandatory_field)
            hideProgressBar()
            return false
        } else if (!ValidationUtil.isUsernameValid(email)) {
            binding.emailWrapper.isErrorEnabled = true
            binding.emailWrapper.error = getString(R.string.validation_invalid_email)
            hideProgressBar()
            return false
        }
        return true
    }

    private fun isPasswordValidated(password: String): Boolean {
        if (password.isEmpty()) {
            binding.passwordWrapper.isErrorEnabled = true
            binding.passwordWrapper.error = getString(R.string.validation_mandatory_field)
            hideProgressBar()
            return false
        } else if (!ValidationUtil.isPasswordValid(password)) {
            binding.passwordWrapper.isErrorEnabled = true
            binding.passwordWrapper.error = getString(R.string.validation_invalid_password)
            hideProgressBar()
            return false
        }
        return true
    }

    private fun initListeners() {
        binding.tvForgotPassword.setSafeOnClickListener { PasswordRecoveryActivity.start(this, binding.emailWrapper.editText?.text.toString())  }
        binding.loginBtn.setSafeOnClickListener {
            loginType = LoginType.JALVIVIO
            executeLogin()
        }
        // The keyboard Done action on the password field submits like the login button.
        binding.password.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginType = LoginType.JALVIVIO
                executeLogin()
                true
            } else false
        }
        // A focus change in either direction clears that field's error text.
        binding.email.setOnFocusChangeListener { _, _ -> binding.emailWrapper.error = null }
        binding.password.setOnFocusChangeListener { _, _ -> binding.passwordWrapper.error = null }
        // A long press on the logo opens the server selector, and returning true consumes the
        // press.
        binding.ivSignUpLogo.setOnLongClickListener(::showServerSelector)

        initSocialLoginButtons()
    }

    private fun showServerSelector(view: View): Boolean {
        ServerSelectorDialog.start(supportFragmentManager)
        return true
    }

    private fun hideKeyboard() {
        // When no view has focus, there is no window token and nothing to hide.
        if (currentFocus != null) {
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private fun initSocialLoginButtons() {
        binding.imgGoogle.setSafeOnClickListener {
            socialNetworkHelper.googleSignIn()
            loginType = LoginType.GOOGLE
            // The overlay stays up until the helper reports a cancel or failure, or a success
            // moves to another screen.
            showProgressBar()
        }
        binding.imgFacebook.setSafeOnClickListener {
            socialNetworkHelper.facebookSignIn()
            loginType = LoginType.FACEBOOK
            showProgressBar()
        }
    }

    private fun showPolicyAgreementDialog() {
        PolicyAgreementDialog().show(supportFragmentManager, "PolicyAgreementDialog")
    }

    private fun startProfileActivity() {
        val intent = Intent(this, ProfileActivity::class.java)
        // CLEAR_TASK removes this activity and everything below it, so Back cannot return to
        // login.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("is_first_time_launch", true)
        startActivity(intent)
    }

    private fun openPackageHandover() {
        val intent = Intent(this, MenuActivity::class.java)
        // Tells MenuActivity to open directly on the NFC pallet scan fragment; the following
        // finish() drops login from the back stack.
        intent.putExtra("fragment_type", FragmentTypes.NFC_SCAN_PALLET)

        startActivity(intent)
        finish()
    }

    companion object {
        private const val EXTRA_KEY_TAG_ID = "tag_id"

        fun start(context: Context, tagId: String? = null, clearStack: Boolean = false) {
            val intent = Intent(context, LoginActivity::class.java)
            // With clearStack set, login becomes the only activity in a new task; tagId is stored
            // under "tag_id" even when it is null.
            if (clearStack) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra(EXTRA_KEY_TAG_ID, tagId)
            context.startActivity(intent)
        }
    }
}
