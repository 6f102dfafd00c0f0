/*
 * Runs the sign-up screen: email and password are checked locally, sent to AuthenticationService,
 * and a successful sign-up is followed at once by a login with the same credentials that ends on
 * the profile screen. Google and Facebook sign-in go through SocialNetworkHelper, whose result
 * callback picks the next screen, and PolicyAgreementDialog reports back through the policy
 * callbacks. The agreement checkbox is shared state: it gates the sign-up button and is passed to
 * the sign-up, login and social calls. While a request runs, showProgressBar makes the whole
 * window ignore touches, and every outcome path calls hideProgressBar or leaves the screen. An
 * app-update check starts when the screen is created.
 */
package ch.jalvivio.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.app.TaskStackBuilder
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ActivitySignUpBinding
import ch.jalvivio.model.FragmentTypes
import ch.jalvivio.model.Owner
import ch.jalvivio.model.User
import ch.jalvivio.network.controller.FirestoreController
import ch.jalvivio.network.controller.RewardController
import ch.jalvivio.service.AuthenticationService
import ch.jalvivio.service.NfcReaderService
import ch.jalvivio.ui.dialog.PolicyAgreementDialog
import ch.jalvivio.ui.dialog.ServerSelectorDialog
import ch.jalvivio.ui.dialog.UpdateAppDialog
import ch.jalvivio.util.DeviceUtil
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.GenericCallback
import ch.jalvivio.util.OnCancelCallback
import ch.jalvivio.util.SharedManager
import ch.jalvivio.util.SnackBarUtil
import ch.jalvivio.util.SocialNetworkHelper
import ch.jalvivio.util.ValidationUtil
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpActivity : BaseBonusActivity(), 
    OnCancelCallback, 
    PolicyAgreementDialog.OnPolicyConfirmationCallback {
    
    /**
     * Assigned in onCreate before any listener can fire; the binding getter below throws if it is
     * read while this is still null.
     */
    private var _binding: ActivitySignUpBinding? = null
    private val binding get() = _binding!!

    /**
     * Assigned in onCreate after initListeners, which works because the click lambdas only read it
     * when tapped.
     */
    private lateinit var socialNetworkHelper: SocialNetworkHelper
    private lateinit var authenticationService: AuthenticationService

    companion object {
        private const val AGREEMENT_SPAN_START = 21
        private const val AGREEMENT_SPAN_END = 35

        fun start(context: Context) {
            context.startActivity(Intent(context, SignUpActivity::class.java))
        }
        
        /**
         * Set to true by startProfileActivity.
         */
        const val EXTRA_IS_FIRST_TIME_LAUNCH = "is_first_time_launch"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivitySignUpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initListeners()

        socialNetworkHelper = SocialNetworkHelper(this, supportFragmentManager, this)
        // A null user gives a null lastLogin, which counts as empty, so that case opens the
        // profile screen.
        socialNetworkHelper.setSocialLoginCallback(object : GenericCallback<Owner> {
            override fun call(result: Owner) {
                if (!result.user?.lastLogin.isNullOrEmpty()) {
                    // Both conditions must hold; `== true` turns a null user into false, which
                    // falls through to HomeActivity.
                    if (result.user?.hasAnyAppAccess(User.AppAccess.SUPPLY_TRACKING) == true && NfcReaderService.instance.isDeviceCompatible()) {
                        openPackageHandover()
                    } else {
                        HomeActivity.start(this@SignUpActivity)
                    }
                } else {
                    startProfileActivity()
                }
            }
        })

        authenticationService = AuthenticationService.getInstance()

        checkAppUpdates()

        // Raises the spinner above the views declared after it in the layout so it is not hidden
        // behind them.
        binding.progressBar.progress.bringToFront()
    }

    override fun onCanceled() {
        hideProgressBar()
    }

    /**
     * A null message only hides the spinner and shows no snackbar.
     */
    override fun onCanceled(msg: String?) {
        onCanceled()
        msg?.let {
            SnackBarUtil.show(this, msg, 0, false)
        }
    }

    override fun onConnectionFailed() {
        onCanceled(getString(R.string.toast_check_internet_connection))
    }

    /**
     * With the box already ticked, the social login goes ahead with agreement set; otherwise the
     * policy dialog is shown again.
     */
    override fun onPrivacyPolicyDisagreed() {
        if (binding.chkBoxAgreement.isChecked) {
            socialNetworkHelper.executeSocialLogin(binding.chkBoxAgreement.isChecked)
        } else {
            showPolicyAgreementDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on so the helper can finish sign-in flows that it started.
        socialNetworkHelper.onActivityResult(requestCode, resultCode, data)
    }

    private fun showPolicyAgreementDialog() {
        PolicyAgreementDialog().show(supportFragmentManager, "PolicyAgreementDialog")
    }

    private fun openPrivacyPolicy() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.privacy_policy_browser_uri))))
    }

    private fun initListeners() {

        binding.btnSignUp.setSafeOnClickListener { executeSignUp() }

        // Done submits the form and returns true to consume the action; any other action returns
        // false and keeps its default handling.
        binding.passwordWrapper.editText?.setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                executeSignUp()
                return@setOnEditorActionListener true
            }
            false
        }

        // The error is cleared on every focus change, whether focus is gained or lost.
        binding.emailWrapper.setOnFocusChangeListener { _, _ ->
            binding.emailWrapper.error = null
        }

        binding.passwordWrapper.setOnFocusChangeListener { _, _ ->
            binding.passwordWrapper.error = null
        }

        binding.passwordWrapper.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                binding.btnSignUp.isEnabled = binding.chkBoxAgreement.isChecked &&
                        !binding.emailWrapper.editText?.text.isNullOrBlank() &&
                        !binding.passwordWrapper.editText?.text.isNullOrBlank()
            }
        })

        binding.emailWrapper.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                binding.btnSignUp.isEnabled = binding.chkBoxAgreement.isChecked &&
                        !binding.emailWrapper.editText?.text.isNullOrBlank() &&
                        !binding.passwordWrapper.editText?.text.isNullOrBlank()
            }
        })

        binding.tvGoToLogin.setSafeOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            // Clearing the task means Back from login does not return to this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }

        // showServerSelector returns true, so the long click is consumed.
        binding.ivSignUpLogo.setOnLongClickListener { showServerSelector() }

        initSocialLoginButtons()
        initPolicyAgreement()
    }

    // Long-click handler that opens the server selector
    private fun showServerSelector(): Boolean {
        ServerSelectorDialog.start(supportFragmentManager)
        return true
    }

    private fun initPolicyAgreement() {
        binding.chkBoxAgreement.setOnCheckedChangeListener { _, isChecked ->
            binding.btnSignUp.isEnabled = isChecked &&
                    !binding.emailWrapper.editText?.text.isNullOrBlank() &&
                    !binding.passwordWrapper.editText?.text.isNullOrBlank()
        }

        // Tapping the text toggles the checkbox, which runs the checked-change listener above.
        binding.tvAgreement.setOnClickListener {
            binding.chkBoxAgreement.isChecked = !binding.chkBoxAgreement.isChecked
        }

        // The resource string must be at least 35 characters long, or setSpan throws; the two
        // spans cover the 14 characters from index 21 up to, but not including, index 35.
        val ss = SpannableString(getString(R.string.sign_up_activity_agreement))
        val privacyPolicySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openPrivacyPolicy()
            }

            override fun updateDrawState(ds: TextPaint) {
                // A null theme makes getColor resolve the colour without a theme.
                ds.color = resources.getColor(R.color.jalvivioBlue, null)
                ds.isUnderlineText = false
            }
        }
        ss.setSpan(privacyPolicySpan, AGREEMENT_SPAN_START, AGREEMENT_SPAN_END, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(android.graphics.Typeface.BOLD), AGREEMENT_SPAN_START, AGREEMENT_SPAN_END, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.tvAgreement.text = ss
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initSocialLoginButtons() {

        binding.imgFacebook.isEnabled = true
        binding.imgGoogle.isEnabled = true

        // The spinner stays up until the helper calls onCanceled or onConnectionFailed, or its
        // login callback opens another screen.
        binding.imgGoogle.setSafeOnClickListener {
            socialNetworkHelper.googleSignIn()
            showProgressBar()
        }

        binding.imgFacebook.setSafeOnClickListener {
            socialNetworkHelper.facebookSignIn()
            showProgressBar()
        }
    }

    /**
     * Both fields are checked on each call, so both errors can show together. Example: an empty
     * email and the password "x" set "mandatory" on the email and "invalid password" on the
     * password if ValidationUtil rejects "x".
     */
    private fun executeSignUp() {
        hideKeyboard()
        val username = binding.emailWrapper.editText!!.text.toString()
        val password = binding.passwordWrapper.editText!!.text.toString()
        var isValid = true

        // Turning errors off clears the old messages; assigning a new error below turns the error
        // display back on.
        binding.emailWrapper.isErrorEnabled = false
        binding.passwordWrapper.isErrorEnabled = false

        // isBlank trims, so an entry of only spaces counts as missing.
        if (isBlank(username)) {
            binding.emailWrapper.error = getString(R.string.validation_mandatory_field)
            isValid = false
        } else if (!ValidationUtil.isUsernameValid(username)) {
            binding.emailWrapper.error = getString(R.string.validation_invalid_email)
            isValid = false
        }

        if (isBlank(password)) {
            binding.passwordWrapper.error = getString(R.string.validation_mandatory_field)
            isValid = false
        } else if (!ValidationUtil.isPasswordValid(password)) {
            binding.passwordWrapper.error = getString(R.string.validation_invalid_password)
            isValid = false
        }

        // The keyboard's Done reaches here too: like the button, it signs up only with the
        // agreement ticked.
        if (isValid && binding.chkBoxAgreement.isChecked) {
            val user = User()
            user.username = username
            user.password = password
            signUp(user)
        }
    }

    private fun showProgressBar() {
        binding.progressBar.progress.visibility = View.VISIBLE
        // Setting the flag in both the value and the mask makes the window ignore every touch
        // until hideProgressBar clears it.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * With the box ticked the button is re-enabled even if a field is now blank; the text watchers
     * correct it on the next edit.
     */
    private fun hideProgressBar(focusOnPassword: Boolean = true) {
        binding.progressBar.progress.visibility = View.GONE
        if (binding.chkBoxAgreement.isChecked) {
            binding.btnSignUp.isEnabled = true
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        
        if (focusOnPassword) {
            binding.passwordWrapper.requestFocus()
        }
    }

    private fun signUp(user: User) {
        showProgressBar()
        // Disabling the button keeps a second tap from sending another sign-up while this one is
        // pending.
        binding.btnSignUp.isEnabled = false
        authenticationService.executeSignUp(user, binding.chkBoxAgreement.isChecked, getSignUpCallback())
    }

    private fun getSignUpCallback(): Callback<User> {
        return object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                if (response.isSuccessful) {
                    // After a successful sign-up the login starts at once, whether or not the
                    // registration bonus list answers. The spinner stays up until the login
                    // response hides it.
                    doLogin(binding.emailWrapper.editText?.text.toString(), binding.passwordWrapper.editText?.text.toString())
                    // Only onBonusReady is handled here; if it is never called, no bonus is shown
                    // and the login still goes on.
                    RewardController.getInstance().getBonusForRegistration(object : RewardController.OnRegistrationBonusCallback {
                        override fun onBonusReady(bonusValue: Int) {
                            // Runs without waiting for the login's result.
                            showExtraBonuses(bonusValue)
                        }
                    })
                } else {
                    hideProgressBar()
                    // Both a null error body and a null message hide the spinner without showing
                    // any text.
                    val msg = FormatUtil.getErrorMessage(response.errorBody())
                    msg?.let {
                        SnackBarUtil.show(this@SignUpActivity, it, 0, false)
                    }
                }
            }
            /**
             * A transport failure shows the connection message whatever the Throwable was.
             */
            override fun onFailure(call: Call<User>, t: Throwable) {
                val msg = getString(R.string.toast_check_internet_connection)
                SnackBarUtil.show(this@SignUpActivity, msg, 0, false)
                hideProgressBar()
            }
        }
    }

    /**
     * Shows the spinner again because it can be called on its own; the token read from storage
     * goes along with the credentials.
     */
    fun doLogin(email: String, password: String) {
        showProgressBar()
        val fcmToken = SharedManager.readFcmToken(this)
        authenticationService.executeLogin(this, email, password, fcmToken, binding.chkBoxAgreement.isChecked, getLoginListener())
    }

    private fun getLoginListener(): Callback<Owner> {
        return object : Callback<Owner> {
            override fun onResponse(call: Call<Owner>, response: Response<Owner>) {
                // Runs first in both branches, so the window takes touches again before the next
                // screen or the error is shown.
                hideProgressBar()
                if (response.isSuccessful) {
                    // The stored email is read from the field, not from the email argument that
                    // doLogin received.
                    SharedManager.writeLoginEmail(this@SignUpActivity, binding.emailWrapper.editText?.text.toString())
                    startProfileActivity()
                } else {
                    // Only the password is cleared after a rejected login; the email is kept for
                    // the next try.
                    binding.passwordWrapper.editText!!.setText("")

                    val msg = FormatUtil.getErrorResponse(response.errorBody()).msg
                    msg?.let {
                        SnackBarUtil.show(this@SignUpActivity, it, 0, false)
                    }
                }
            }

            override fun onFailure(call: Call<Owner>, t: Throwable) {
                hideProgressBar()
                val msg = getString(R.string.toast_check_internet_connection)
                SnackBarUtil.show(this@SignUpActivity, msg, 0, false)
            }
        }
    }

    private fun startProfileActivity() {
        val intent = Intent(this, ProfileActivity::class.java)
        // Clearing the task drops this screen and everything under it from the back stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra(EXTRA_IS_FIRST_TIME_LAUNCH, true)
        startActivity(intent)
    }

    private fun startMenuActivity(isGuideNeed: Boolean = false) {
        if (isGuideNeed) {
            val intent = Intent(this, BonusActivity::class.java)
            val taskStackBuilder = TaskStackBuilder.create(this)
            taskStackBuilder.addParentStack(BonusActivity::class.java)
            taskStackBuilder.addNextIntent(intent)
            taskStackBuilder.startActivities()
        } else {
            HomeActivity.start(this)
        }
        finish()
    }

    private fun hideKeyboard() {
        // If no view has focus, nothing is hidden.
        val view = this.currentFocus
        view?.let {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Null, "" and whitespace-only strings all count as blank.
     */
    private fun isBlank(data: String?): Boolean {
        return data == null || data.trim().isEmpty()
    }

    /**
     * Only onUpdateRequired is acted on; the listener does nothing when no update is needed.
     */
    private fun checkAppUpdates() {
        val versionCode = DeviceUtil.getCurrentAppVersionCode()
        FirestoreController.instance.checkAppUpdates(object : FirestoreController.AppVersionListener {
            override fun onUpdateRequired() {
                UpdateAppDialog.instance.apply {
                    // Any exception thrown while showing the dialog is caught and ignored, so the
                    // sign-up screen stays open.
                    try {
                        // The instance is the shared one, so this guard stops it from being
                        // added a second time.
                        if (!isAdded) {
                            show(supportFragmentManager, "UpdateAppDialog")
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }, versionCode)
    }

    /**
     * Opens MenuActivity on the pallet scan fragment and finishes this screen so Back does not
     * return to it.
     */
    private fun openPackageHandover() {
        val intent = Intent(this, MenuActivity::class.java)
        intent.putExtra("fragment_type", FragmentTypes.NFC_SCAN_PALLET as Serializable)
        startActivity(intent)
        finish()
    }

    override fun onPolicyConfirmed() {
        // Agreement is passed as true whatever the checkbox shows.
        socialNetworkHelper.executeSocialLogin(true)
    }

    override fun onPolicyDisagreed() {
        // Passing false hides the spinner without moving focus to the password field.
        hideProgressBar(false)
    }
}
