/*
 * Shows a dialog with a product's blockchain proof of authenticity: a text block, a read count and
 * a shortened link that opens the full link in another app. The companion's show() copies the
 * content and the VerificationModel fields into string arguments. onViewCreated reads them back
 * into the views, so the values survive the fragment being re-created. The view binding is set in
 * onCreateView and must exist before onViewCreated uses it. Tapping the link starts an ACTION_VIEW
 * intent, any failure shows a snackbar, and the close icon dismisses the dialog.
 */
package ch.jalvivio.ui.dialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.DialogBlockchainProductInfoBinding
import ch.jalvivio.model.VerificationModel
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil

class BlockchainPassportDialog : DialogFragment() {

    companion object {

        // Argument keys
        private const val ARGS_KEY_MAIN_CONTENT = "mainContent"
        private const val ARGS_KEY_TAPPED_COUNTS = "tappedCount"
        private const val ARGS_KEY_SHORT_URL = "short_url"
        private const val ARGS_KEY_FULL_URL = "full_url"

        /**
         * Static method to create and show the dialog.
         */
        fun show(fragmentManager: FragmentManager, content: String?, verificationModel: VerificationModel?) {
            val args = Bundle().apply {
                putString(ARGS_KEY_MAIN_CONTENT, content)
                // With a null model, the count and both link arguments are stored as null, and the
                // count then shows as "0" in onViewCreated.
                putString(ARGS_KEY_TAPPED_COUNTS, verificationModel?.readingsCount)
                // The short text comes from FormatUtil.getBaseUrl, while the full link is kept
                // separately for the tap, so the visible label and the opened address can differ.
                putString(ARGS_KEY_SHORT_URL, FormatUtil.getBaseUrl(verificationModel?.ethLink))
                putString(ARGS_KEY_FULL_URL, verificationModel?.ethLink)
            }

            val dialog = BlockchainPassportDialog()
            dialog.arguments = args
            dialog.show(fragmentManager, "bchain_dialog")
        }
    }

    // ViewBinding reference
    private var _binding: DialogBlockchainProductInfoBinding? = null

    /**
     * Get non-nullable reference to _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogBlockchainProductInfoBinding.inflate(layoutInflater)

        return binding.root
    }

    // Setting up Dialog
    override fun onStart() {
        // The dialog window exists by onStart, so here its background is made transparent and its
        // width stretched to the screen, with the height following the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Getting arguments; an empty or missing count is shown as "0"
        val tappedCounts = arguments?.getString(ARGS_KEY_TAPPED_COUNTS).orEmpty().ifEmpty { "0" }

        // Tap count related description
        binding.tvTappedCount.text = getString(R.string.proof_of_authenticity_tapped_count, tappedCounts)
        // Blockchain info block
        binding.tvInfoContainer.text = arguments?.getString(ARGS_KEY_MAIN_CONTENT)
        // Shortened URL
        binding.tvUrl.text = arguments?.getString(ARGS_KEY_SHORT_URL)

        // Set on Url click event
        binding.tvUrl.setSafeOnClickListener {
            try {
                // NullPointerException is thrown by Uri.parse when no full link was stored;
                // ActivityNotFoundException when no app can view the link.
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(arguments?.getString(ARGS_KEY_FULL_URL)))
                )
            } catch (exception: NullPointerException) {
                // Both catches show the same snackbar text and log the stack trace, so a missing
                // link and a missing viewer app look the same to the user.
                SnackBarUtil.show(
                    activity as Activity, getString(R.string.toast_check_internet_connection),
                    0, false
                )
                exception.printStackTrace()
            } catch (exception: ActivityNotFoundException) {
                SnackBarUtil.show(
                    activity as Activity, getString(R.string.toast_check_internet_connection),
                    0, false
                )
                exception.printStackTrace()
            }
        }

        // Set on image click event
        binding.imgClose.setSafeOnClickListener { dismiss() }
    }
}
