/*
 * Shows a crash dialog for a throwable passed in as JSON, then reports that same throwable both to
 * Firebase Crashlytics and to the app's server.
 */
package ch.jalvivio.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.network.controller.UtilController
import ch.jalvivio.ui.dialog.CrashDialog
import ch.jalvivio.util.FormatUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CrashActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_KEY_CRASH_THROWABLE_JSON = "throwable_json"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crash)
        // Recreated (after a rotation): the restored dialog shows, and the crash was reported.
        if (savedInstanceState != null) return

        val gson = Gson()
        // The throwable arrives as JSON in the intent extras and is rebuilt by Gson as a plain
        // Throwable.
        val throwable = intent?.extras?.getString(EXTRA_KEY_CRASH_THROWABLE_JSON)
            .let { jsonString ->
                gson.fromJson(jsonString, Throwable::class.java)
            }

        CrashDialog.show(supportFragmentManager, throwable)
        FirebaseCrashlytics.getInstance().recordException(throwable)

        // Sent after the dialog is shown; the server's answer and any failure are both ignored.
        UtilController.getInstance().reportCrash(FormatUtil.getCrashModel(throwable),
            object : Callback<BaseResponseModel> {
                override fun onResponse(
                    call: Call<BaseResponseModel>,
                    response: Response<BaseResponseModel>
                ) {
                }

                override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {}
            })
    }
}
