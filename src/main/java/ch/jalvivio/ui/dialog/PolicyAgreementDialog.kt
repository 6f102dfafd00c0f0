/*
 * Shows a policy agreement dialog in which the proceed button is enabled only while the agreement
 * checkbox is ticked, and part of the agreement text is a bold link that opens the privacy policy
 * in a browser. The result goes to the host through OnPolicyConfirmationCallback: proceed reports
 * confirmation, while the close icon or cancelling the dialog reports disagreement. The callback
 * is picked up in onAttach, so only a host context that implements the interface receives it.
 */
package ch.jalvivio.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.DialogPolicyAgreementBinding

class PolicyAgreementDialog : DialogFragment() {

    interface OnPolicyConfirmationCallback {
        fun onPolicyConfirmed()
        fun onPolicyDisagreed()
    }

    /**
     * Stays null when the host context does not implement the interface; every call goes through
     * ?., so the dialog then closes without reporting anything.
     */
    private var callback: OnPolicyConfirmationCallback? = null

    // region view binding

    private var _binding: DialogPolicyAgreementBinding? = null
    /**
     * Valid only from onCreateView onward; reading it before inflation throws because of the !!.
     */
    private val binding: DialogPolicyAgreementBinding
        get() = _binding!!

    // endregion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogPolicyAgreementBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onStart() {
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        super.onStart()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if(context is OnPolicyConfirmationCallback) {
            callback = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            // dismiss() does not trigger onCancel, so each of these click paths reports to the
            // callback exactly once.
            imgClose.setSafeOnClickListener {
                dismiss()
                callback?.onPolicyDisagreed()
            }

            initPolicyAgreement()
            btnProceed.setSafeOnClickListener {
                dismiss()
                callback?.onPolicyConfirmed()
            }
        }
    }

    /**
     * Runs when the dialog is cancelled, for example by back press or an outside touch, but not on
     * dismiss(), so these exits also count as disagreement.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback?.onPolicyDisagreed()
    }

    private fun initPolicyAgreement() {
        binding.apply {
            chkBoxAgreement.setOnCheckedChangeListener { _, isChecked ->
                btnProceed.isEnabled = isChecked
            }

            // Tapping the agreement text toggles the checkbox, which fires the listener above and
            // updates btnProceed.
            tvAgreement.setOnClickListener {
                chkBoxAgreement.isChecked = !chkBoxAgreement.isChecked
            }

            val spannableText = SpannableString(getString(R.string.sign_up_activity_agreement))
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openPrivacyPolicy()
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Paints the link in the app colour without the default underline; the bold
                    // weight comes from the separate StyleSpan.
                    ds.color = resources.getColor(R.color.jalvivioBlue, null)
                    ds.isUnderlineText = false
                }
            }

            spannableText.apply {
                // Both spans cover characters 21 up to but not including 35, which is 14
                // characters of the agreement string; the string must be at least 35 characters
                // long or setSpan throws.
                setSpan(clickableSpan, AGREEMENT_SPAN_START, AGREEMENT_SPAN_END, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    AGREEMENT_SPAN_START,
                    AGREEMENT_SPAN_END,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            tvAgreement.text = spannableText
            // LinkMovementMethod is what routes taps inside the span to ClickableSpan.onClick.
            tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun openPrivacyPolicy() {
        // Hands the URI from resources to an activity that handles ACTION_VIEW; startActivity
        // throws ActivityNotFoundException if no activity does.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(resources.getString(R.string.privacy_policy_browser_uri))
            )
        )
    }

    companion object {
        private const val AGREEMENT_SPAN_START = 21
        private const val AGREEMENT_SPAN_END = 35
    }
}
