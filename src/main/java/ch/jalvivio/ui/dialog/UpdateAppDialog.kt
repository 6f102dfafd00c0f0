/*
 * Shows a full-width dialog that cannot be cancelled, whose one button opens the app's store page.
 * The JVM creates a single instance when instance is first read through the private Loader holder.
 * Every caller gets that same object.
 */
package ch.jalvivio.ui.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R

class UpdateAppDialog : DialogFragment() {

   companion object {
      val instance: UpdateAppDialog
         get() = Loader.INSTANCE
   }

   // Holds the single shared dialog instance
   private object Loader {
      @Volatile
      var INSTANCE: UpdateAppDialog = UpdateAppDialog()
   }

   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View? {
      return inflater.inflate(R.layout.dialog_update_app, container, false)
   }


   override fun onStart() {
      dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      super.onStart()
   }


   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      // Back presses and outside taps no longer close it, and nothing in this class calls dismiss,
      // so the dialog stays up.
      isCancelable = false
      val btnOpenPlayMarket: Button = view.findViewById<Button>(R.id.btnOpenPlayMarket)
      btnOpenPlayMarket.setSafeOnClickListener {
         try {
            // Tries the store URI first. If no app can handle it, the ActivityNotFoundException
            // leads to the browser URI, built from the same package name.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.play_market_uri, "ch.jalvivio.fragrances"))))
         } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.play_market_browser_uri, "ch.jalvivio.fragrances"))))
         }
      }
   }

}
