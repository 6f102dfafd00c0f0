/*
 * Decides where the app starts. With no stored token or no stored user info, it wipes saved
 * session data and opens SignUpActivity. Otherwise it sends the token to
 * AuthenticationService.checkPolicyAgreement and routes on the reply: a successful reply leads to
 * the NFC pallet scan or to HomeActivity, and any other status or a network failure leads to
 * sign-up. The user field must be loaded before the check runs, because the callback reads it.
 */
package ch.jalvivio.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import ch.jalvivio.fragrances.databinding.ActivitySplashBinding
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.FragmentTypes
import ch.jalvivio.model.User
import ch.jalvivio.service.AuthenticationService
import ch.jalvivio.service.NfcReaderService
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SharedManager
import androidx.appcompat.app.AppCompatActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : AppCompatActivity() {

    private var logTag: String? = null

    private var _binding: ActivitySplashBinding? = null
    /**
     * Non-null view of _binding; reading it before onCreate inflates the layout throws.
     */
    private val binding: ActivitySplashBinding get() = _binding!!

    private var user = User()
    private lateinit var authToken: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // An empty token means no session, so the server check is skipped; the return keeps the
        // user-info lookup from running.
        authToken = SharedManager.readToken(this)
        if (authToken.isEmpty()) {
            openSignUpScreen()
            return
        }
        // A token without stored user info is treated the same as no session.
        SharedManager.readUserInfo(this)?.let {
            user = it
            checkForPolicyAgreement()
        } ?: this.openSignUpScreen()
    }

    private fun openSignUpScreen() {
        clearUserData()
        val intent = Intent(this, SignUpActivity::class.java)
            .apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK }
        startActivity(intent)
    }

    private fun openMenuScreen() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    private fun openPackageHandover() {
        val intent = Intent(this, MenuActivity::class.java)
        intent.putExtra("fragment_type", FragmentTypes.NFC_SCAN_PALLET)
        startActivity(intent)
        finish()
    }

    /**
     * Drops every stored session piece, pending offline scans included, so sign-up starts from an
     * empty state.
     */
    private fun clearUserData() {
        SharedManager.removeFullUsername(this)
        SharedManager.removeToken(this)
        SharedManager.removeUsername(this)
        SharedManager.cleanOfflineScan(this)

        SharedManager.writeUserInfo(this, null)
        SharedManager.writeOrganizationData(this, null)
    }

    protected fun checkForPolicyAgreement() {
        AuthenticationService.getInstance().checkPolicyAgreement(authToken, getValidationCallback())
    }

    private fun getValidationCallback(): Callback<BaseResponseModel> {
        return object : Callback<BaseResponseModel> {
            override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
                if (response.isSuccessful) {
                    Log.d("privacy_policy", "Privacy policy confirmed")
                    // Both checks must pass. A user with SUPPLY_TRACKING access on a device the
                    // NFC service reports as compatible goes to the pallet scan; everyone else
                    // goes to HomeActivity.
                    if (user.hasAppAccess(User.AppAccess.SUPPLY_TRACKING) &&
                        NfcReaderService.getInstance().isDeviceCompatible()) openPackageHandover()
                    else openMenuScreen()
                } else if (response.code() == 401 || response.code() == 403) {
                    // 401 and 403 differ from other error codes only in what is logged; every
                    // non-success reply ends at sign-up.
                    Log.d("privacy_policy", "Privacy policy not confirmed")
                    openSignUpScreen()
                } else {
                    Log.d("privacy_policy", "Privacy error - " + FormatUtil.getErrorMessage(response.errorBody()))
                    openSignUpScreen()
                }
            }

            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                // A transport failure, where no reply arrives at all, also clears the session and
                // opens sign-up.
                Log.d("privacy_policy", "Privacy policy validation failed", t)
                openSignUpScreen()
            }
        }
    }

}
