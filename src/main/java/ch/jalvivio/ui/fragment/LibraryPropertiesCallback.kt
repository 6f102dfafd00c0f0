/*
 * Retrofit callback for library calls that reloads the library through the fragment when asked to
 * and only logs failures.
 */
package ch.jalvivio.ui.fragment

import android.util.Log
import ch.jalvivio.model.BaseResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LibraryPropertiesCallback(private val isNeedToUpdate: Boolean,
								private val fragment: LibraryFragment)
	: Callback<BaseResponseModel> {

	override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
		// onResponse also fires on error statuses, so any answer triggers the reload.
		if (isNeedToUpdate) fragment.updateData()
	}

	override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
		Log.d(LibraryFragment.TAG, "Library properties failure response", t)
	}

}
