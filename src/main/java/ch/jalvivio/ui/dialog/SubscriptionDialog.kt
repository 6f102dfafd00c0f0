/*
 * Asks the user to agree to receive promotions. Agreeing sends a ProfileSettings with receivePromo
 * set to true through AccountController, using authToken. The dialog then closes without waiting
 * for the reply. A response is only logged, while a network failure shows a snackbar. The close
 * button just dismisses.
 */
package ch.jalvivio.ui.dialog

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.ProfileSettings
import ch.jalvivio.network.controller.AccountController
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubscriptionDialog : BaseDialogFragment() {
   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View? {
      return inflater.inflate(R.layout.dialog_subscription_agreement, container, false)
   }


   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      val btnAgree: Button = view.findViewById<Button>(R.id.btnAgree)
      btnAgree.setSafeOnClickListener {
         // Only receivePromo is set on a fresh ProfileSettings; every other field keeps that
         // class's defaults.
         val receivePromo = ProfileSettings().also {
            it.receivePromo = true
         }
         // Taken while the fragment is still attached, so the callbacks can still reach the
         // activity after dismiss has run; requireActivity would throw once the fragment is
         // detached.
         val hostActivity = requireActivity()
         AccountController.getInstance().updateProfileSettings(authToken, receivePromo, object : Callback<ProfileSettings> {
            override fun onResponse(call: Call<ProfileSettings>, response: Response<ProfileSettings>) {
               if (response.isSuccessful) {
                  Log.d("subscription", "Subscribed successfully")

               } else {
                  val error = FormatUtil.getErrorResponse(response.errorBody())
                  Log.d("subscription", "Unexpected response - ${error.msg}")
               }
            }

            override fun onFailure(call: Call<ProfileSettings>, t: Throwable) {
               // The dialog is dismissed by then: the snackbar shows on the screen that hosted it.
               SnackBarUtil.show(hostActivity, hostActivity.getString(R.string.toast_check_internet_connection), 0, false)
               Log.d("subscription", "Error - ${t.message}")
            }
         })
         // Runs right after the request is started, so the dialog closes whether the update
         // succeeds or fails.
         dismiss()
      }

      val btnClose: Button = view.findViewById<Button>(R.id.btnClose)
      btnClose.setSafeOnClickListener {
         dismiss()
      }
   }


}
