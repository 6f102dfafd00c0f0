/*
 * Shows aggregation errors one at a time as a dialog whose title, description and optional detail
 * line depend on an ErrorTypes value. The companion's show() stores the type and up to two message
 * strings in arguments, dismisses the previous instance if it is still added, and shows a fresh
 * one under a fixed tag. When the view is created, setFields reads the type back and routes to one
 * handler per type. Each handler fills the text views from string resources, and three of them
 * also insert the passed messages. OK and close both only dismiss.
 */
package ch.jalvivio.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.putEnum
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.DialogAggregationGenericErrorBinding
import ch.jalvivio.model.Item

class AggregationGenericErrorDialog : DialogFragment() {

    /**
     * Carried through arguments and read back in getEnumExtra; UNEXPECTED is also what a missing
     * type turns into.
     */
    enum class ErrorTypes {
        NO_CONNECTION, TYPE_MISMATCH, PRODUCT_MISMATCH, ALREADY_ADDED, ALREADY_REGISTERED, PALLET_ALREADY_REGISTERED, PRODUCT_OPENED, UNEXPECTED
    }

    private var _binding: DialogAggregationGenericErrorBinding? = null
    private val binding get() = _binding!!

    companion object {
        /**
         * The error last shown. Each error gets a new instance, and the one before is closed
         * first, so one error dialog is shown at a time.
         */
        private var dialog: AggregationGenericErrorDialog? = null
        private const val DIALOG_TAG = "dialog"

        private const val ARGS_KEY_TYPE = "type"
        /**
         * The two message slots mean different things by type: reality and expectation for the two
         * mismatch errors, and reality alone as the EPC for ALREADY_REGISTERED.
         */
        private const val ARGS_KEY_REALITY_MSG = "reality"
        private const val ARGS_KEY_EXPECTATION_MSG = "expectation"

        fun show(
            fragmentManager: FragmentManager,
            type: ErrorTypes,
            realityMsg: String? = null,
            expectationMsg: String? = null
        ) {
            val args = Bundle()
            args.putEnum(ARGS_KEY_TYPE, type)
            args.putString(ARGS_KEY_REALITY_MSG, realityMsg)
            args.putString(ARGS_KEY_EXPECTATION_MSG, expectationMsg)

            // A previous error that is still added, visible or not, is dismissed before the new
            // one is shown under the same tag.
            if(dialog?.isAdded == true) dialog!!.dismiss()
            // A fresh instance each time, so arguments from an earlier error never carry over.
            dialog = AggregationGenericErrorDialog()
            dialog!!.arguments = args

            dialog!!.show(fragmentManager, DIALOG_TAG)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogAggregationGenericErrorBinding.inflate(layoutInflater)

        // remove the standard dialog frame
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Neither button reports anything back; both only close the dialog.
        binding.btnOk.setSafeOnClickListener {
            dismiss()
        }

        binding.imgClose.setSafeOnClickListener {
            dismiss()
        }

        // Runs after the binding exists, since every handler writes to its views.
        setFields()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The companion keeps the last instance, which must not keep its screen's views.
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        // Called after super.onStart() has shown the dialog, so the window can be sized: full
        // width, height wrapping the content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun setFields() {
        // Null arguments give null, and a missing type gives UNEXPECTED; both end in the else
        // branch.
        val type = arguments?.getEnumExtra(ARGS_KEY_TYPE)

        when (type) {
            ErrorTypes.NO_CONNECTION -> {
                onNoConnection()
            }
            ErrorTypes.TYPE_MISMATCH -> {
                onTypeMismatch()
            }
            ErrorTypes.PRODUCT_MISMATCH -> {
                onProductMismatch()
            }
            ErrorTypes.ALREADY_ADDED -> {
                onAlreadyAdded()
            }
            ErrorTypes.ALREADY_REGISTERED -> {
                onAlreadyRegistered()
            }
            ErrorTypes.PRODUCT_OPENED -> {
                onProductOpened()
            }
            ErrorTypes.PALLET_ALREADY_REGISTERED -> {
                onPalletAlreadyRegistered()
            }
            else -> {
                onUnexpectedError()
            }
        }
    }

    private fun onNoConnection() {
        binding.tvTitle.text = getString(R.string.aggregation_error_title_no_connection)
        binding.tvDescription.text = getString(R.string.aggregation_error_description_no_connection)
    }

    private fun onTypeMismatch() {
        // Bundle.getString with a default returns the ITEM type name when the key is absent or
        // holds null, which is the case when show() is called without the message.
        val reality = arguments?.getString(ARGS_KEY_REALITY_MSG, Item.ItemType.getTypeName(Item.ItemType.ITEM))
        val expectation = arguments?.getString(ARGS_KEY_EXPECTATION_MSG, Item.ItemType.getTypeName(Item.ItemType.ITEM))

        binding.tvTitle.text = getString(R.string.aggregation_error_title_wrong_type)
        binding.tvDescription.text = getString(R.string.aggregation_error_description_type_mismatch)
        binding.tvMessage.text = getString(R.string.aggregation_error_message_type_mismatch, reality, expectation)
        // Only the three handlers with a detail message make tvMessage visible; the others leave
        // it as the layout sets it.
        binding.tvMessage.visibility = View.VISIBLE
    }

    private fun onProductMismatch() {
        // No fallback here, unlike the type mismatch: a missing message reaches the format call as
        // null.
        val reality = arguments?.getString(ARGS_KEY_REALITY_MSG)
        val expectation = arguments?.getString(ARGS_KEY_EXPECTATION_MSG)

        binding.tvTitle.text = getString(R.string.aggregation_error_title_tag_not_added)
        binding.tvDescription.text = getString(R.string.aggregation_error_description_product_mismatch)
        binding.tvMessage.text = getString(R.string.aggregation_error_message_product_mismatch, reality, expectation)
        binding.tvMessage.visibility = View.VISIBLE
    }

    private fun onAlreadyAdded() {
        binding.tvTitle.text = getString(R.string.aggregation_error_title_already_added)
        binding.tvDescription.text = getString(R.string.aggregation_error_description_already_tapped)
    }

    private fun onAlreadyRegistered()  {
        // For this error the reality slot carries the tag's EPC.
        val epc = arguments?.getString(ARGS_KEY_REALITY_MSG)

        binding.tvTitle.text = getString(R.string.aggregation_error_title_already_aggregated)
        binding.tvDescription.text = getString(R.string.aggregation_error_description_already_registered)
        binding.tvMessage.text = getString(R.string.aggregation_error_message_already_registered, epc)
        binding.tvMessage.visibility = View.VISIBLE
    }

    private fun onProductOpened() {
        binding.tvTitle.text = getString(R.string.aggregation_error_title_product_opened)
        binding.tvDescription.text = getString(R.string.aggregation_error_description_product_opened)
    }

    private fun onPalletAlreadyRegistered() {
        // Uses the pallet screen's strings rather than the aggregation error ones.
        binding.tvTitle.text = getString(R.string.pallet_fragment_title_duplicate)
        binding.tvDescription.text = getString(R.string.pallet_fragment_description_already_tapped)
    }

    private fun onUnexpectedError() {
        binding.tvTitle.text = getString(R.string.aggregation_error_title_unexpected_error)
        binding.tvDescription.text = getString(R.string.aggregation_error_description_unexpected_error)
    }

    private fun Bundle.getEnumExtra(key: String): ErrorTypes {
        // Reads the stored value as a name and maps it with valueOf, which throws
        // IllegalArgumentException for a name that is not an ErrorTypes constant; no stored value
        // gives UNEXPECTED.
        return getString(key)?.let { ErrorTypes.valueOf(it) }
            ?: ErrorTypes.UNEXPECTED
    }

}
