/*
 * Sends crash and unreadable-NFC reports to the util endpoints through enqueued callbacks.
 * getInstance lazily creates one shared instance and hands it out.
 */
package ch.jalvivio.network.controller

import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.CrashReport
import ch.jalvivio.model.UnreadableNfcModel
import ch.jalvivio.network.api.UtilApi
import retrofit2.Callback

class UtilController : Server<UtilApi>() {

    override fun setUrlPath() {
        urlPath = "util/"
    }

    /**
     * Uses getRequest, so crash reports go out without a bearer token, unlike reportUnreadableNfc.
     */
    fun reportCrash(crashReport: CrashReport, callback: Callback<BaseResponseModel>) {
        getRequest().reportCrash(crashReport).enqueue(callback)
    }

	fun reportUnreadableNfc(
		token: String,
		report: UnreadableNfcModel,
		callback: Callback<BaseResponseModel>
	) {
		getAuthorRequest(token).reportUnreadableNfc(report).enqueue(callback)
	}

    override fun initRetrofitClass(): Class<UtilApi> {
        return UtilApi::class.java
    }

    companion object {
        private var controller: UtilController? = null

        fun getInstance(): UtilController {
            if (controller == null)
                controller = UtilController()
            return controller!!
        }
    }
}
