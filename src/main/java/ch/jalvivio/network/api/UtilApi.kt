/*
 * Sends diagnostics to the server: crash reports with a PUT to crash and unreadable-NFC reports
 * with a POST. Each is answered by a BaseResponseModel.
 */
package ch.jalvivio.network.api

import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.CrashReport
import ch.jalvivio.model.UnreadableNfcModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

interface UtilApi {

    @PUT("crash")
    fun reportCrash(@Body crash: CrashReport): Call<BaseResponseModel>

    @POST("unreadable-nfc-report")
    fun reportUnreadableNfc(@Body report: UnreadableNfcModel): Call<BaseResponseModel>
}
