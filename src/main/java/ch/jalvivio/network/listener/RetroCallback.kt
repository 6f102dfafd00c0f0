package ch.jalvivio.network.listener

import android.app.Activity
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Retrofit callback whose default answer to an error response shows the server's message on
 * the activity set with setActivity.
 */
abstract class RetroCallback<T> : Callback<T> {
    private lateinit var activity: Activity

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun getActivity(): Activity = activity

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (!response.isSuccessful && ::activity.isInitialized) {
            FormatUtil.getErrorResponse(response.errorBody()).msg?.let { SnackBarUtil.show(activity, it, 0, false) }
        }
    }
}
