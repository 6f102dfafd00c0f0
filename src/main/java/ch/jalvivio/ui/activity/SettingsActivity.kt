/*
 * Shows and edits one profile setting, whether promotions are received. getSettings loads it into
 * the checkbox, a tap on its container toggles it, and the save button sends the checkbox's
 * current state with updateProfileSettings. The checkbox holds the only local copy of the value,
 * so its state at save time is what gets sent. For a failed status, either request parses the
 * error body with FormatUtil and shows it only when it carries a message.
 */
package ch.jalvivio.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox

import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.ProfileSettings
import ch.jalvivio.network.controller.AccountController
import ch.jalvivio.ui.fragment.ToolBarFragment
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil

import com.google.android.material.snackbar.Snackbar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsActivity : BaseBroadcastActivity() {

    private lateinit var checkboxPromo: CheckBox
    private lateinit var btnSave: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        initToolbarFragment()
        // initViews must run before getSettings, because the response callback writes
        // checkboxPromo.
        initViews()
        getSettings()
    }

    private fun initViews() {
        btnSave = findViewById(R.id.btnSave)
        checkboxPromo = findViewById(R.id.checkboxPromo)
        (findViewById<View>(R.id.promoCheckboxContainer)).setSafeOnClickListener {
            changeCheckboxState()
        }
        btnSave.setSafeOnClickListener {
            saveChanges()
        }
    }

    private fun getSettings() {
        val request = AccountController.getInstance()
        request.getProfileSettings(authToken, object : Callback<ProfileSettings> {
            override fun onFailure(call: Call<ProfileSettings>, t: Throwable) {
                // A failed load is only logged: no message is shown, and the checkbox keeps the
                // state from the layout.
                Log.d("settings", "Error - ${t.message}")
            }

            override fun onResponse(call: Call<ProfileSettings>, response: Response<ProfileSettings>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    // A successful response without a body leaves the checkbox as it is.
                    if (responseBody != null) {
                        checkboxPromo.isChecked = responseBody.receivePromo
                    }

                } else {
                    val errorMsg = FormatUtil.getErrorResponse(response.errorBody()).msg
                    if(errorMsg != null) {
                        SnackBarUtil.show(this@SettingsActivity, errorMsg, Snackbar.LENGTH_LONG, false)
                    }
                }
            }
        })
    }

    private fun changeCheckboxState() {
        // Flips whatever state the user or getSettings left; nothing is sent until save.
        checkboxPromo.isChecked = !checkboxPromo.isChecked
    }

    private fun saveChanges() {

        // Only receivePromo is assigned on this new object before it is sent.
        val profileSettings = ProfileSettings()
        profileSettings.receivePromo = checkboxPromo.isChecked

        val requestObject = AccountController.getInstance()
        requestObject.updateProfileSettings(authToken, profileSettings, object : Callback<ProfileSettings> {
            override fun onFailure(call: Call<ProfileSettings>, t: Throwable) {

                val errorMsg = getString(R.string.toast_check_internet_connection)
                SnackBarUtil.show(this@SettingsActivity, errorMsg, Snackbar.LENGTH_LONG, false)

                Log.d("settings", "Error - ${t.message}")
            }

            override fun onResponse(call: Call<ProfileSettings>, response: Response<ProfileSettings>) {
                // The returned body is not read; the checkbox keeps the state that was sent.
                if (response.isSuccessful) {
                    val successMsg = getString(R.string.settings_activity_saved_successfully)
                    SnackBarUtil.show(this@SettingsActivity, successMsg, Snackbar.LENGTH_LONG, false)

                } else {
                    val errorMsg = FormatUtil.getErrorResponse(response.errorBody()).msg
                    if(errorMsg != null) {
                        SnackBarUtil.show(this@SettingsActivity, errorMsg, Snackbar.LENGTH_LONG, false)
                    }
                }
            }
        })
    }

    private fun initToolbarFragment() {
        val fm = supportFragmentManager.beginTransaction()

        // The settings title goes into the toolbar placed in the toolbar_fragment container.
        val fragment = ToolBarFragment.newInstance(getString(R.string.nav_title_settings), true)
        fm.replace(R.id.toolbar_fragment, fragment)
        fm.commit()
    }
}
