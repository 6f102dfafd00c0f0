/*
 * Shared base for the app's activities: onCreate loads the stored auth token and user info, and
 * the helpers cover the location permission check, back navigation, snackbar messages and clearing
 * stored user data before opening sign-up.
 */
package ch.jalvivio.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import ch.jalvivio.model.User
import ch.jalvivio.util.SharedManager
import ch.jalvivio.util.SnackBarUtil

abstract class BaseActivity : AppCompatActivity() {

    protected var user: User = User()
    /**
     * Set in onCreate; subclasses and their lazy delegates must not read it before super.onCreate.
     */
    protected lateinit var authToken: String
    protected lateinit var logTag: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authToken = SharedManager.readToken(this)
        logTag = this::class.java.simpleName
        // With no stored user the default User() is kept.
        val user = SharedManager.readUserInfo(this)
        if (user != null) {
            this.user = user
        }
    }

    protected fun isLocationPermissionGranted(): Boolean {
        return (ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Fragments are popped first; only with an empty back stack does the activity's own
     * onBackPressed run, which subclasses may override.
     */
    protected fun handleBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            onBackPressed()
        }
    }

    /**
     * Null or empty messages are ignored.
     */
    protected fun showToast(msg: String?) {
        msg?.let {
            if (it.isNotEmpty()) {
                SnackBarUtil.show(this, it, 0, false)
            }
        }
    }

    private fun openSignUpScreen() {
        clearUserData()
        Intent(this, SignUpActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK finishes the activities already in the task, so
            // back cannot return to them.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(this)
        }

    }

    private fun clearUserData() {
        SharedManager.removeFullUsername(this)
        SharedManager.removeToken(this)
        SharedManager.removeUsername(this)
        SharedManager.cleanOfflineScan(this)
        SharedManager.writeUserInfo(this,null)
        SharedManager.writeOrganizationData(this,null)
    }
}
