/*
 * Shows an HTML promo message with tappable links in one cached dialog instance held by the
 * companion. show() stores the message as arguments and adds the dialog only when it is not
 * already added; onViewCreated then renders the text from those arguments.
 */
package ch.jalvivio.ui.dialog

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.fragrances.R
import ch.jalvivio.util.FormatUtil

class PromoMessageDialog : DialogFragment() {

    companion object {
        private const val DIALOG_TAG = "promo_message_dialog"
        private const val ARGS_KEY_PROMO_MESSAGE = "promo_message"

        /**
         * Kept across calls, so repeated show() calls reuse one fragment rather than stacking
         * dialogs.
         */
        private var instance: PromoMessageDialog ? = null

        fun show(fragmentManager: FragmentManager, promoMessage: String) {
            val args = Bundle()
            args.putString(ARGS_KEY_PROMO_MESSAGE, promoMessage)

            if (instance == null) {
                instance = PromoMessageDialog()
            }

            instance!!.apply {
                arguments = args

                if (!isAdded) {
                    // showNow commits synchronously, so isAdded is already true when show()
                    // returns and a quick second call skips adding.
                    instance!!.showNow(fragmentManager, DIALOG_TAG)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.promo_message_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The message is read only here, so arguments replaced while the dialog is showing take
        // effect only the next time its view is created.
        val promoMessage = arguments?.getString(ARGS_KEY_PROMO_MESSAGE) ?: ""
        view.findViewById<TextView>(R.id.tvOfferMessage).apply {
            setText(FormatUtil.getHtmlString(promoMessage))
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
