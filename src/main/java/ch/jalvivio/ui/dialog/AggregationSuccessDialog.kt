/*
 * Shows an informational dialog that reports a successful aggregation, with no arguments and no
 * callback to the host. Both the OK button and the close control only dismiss it. onStart widens
 * the window to full screen width, with the height following the content.
 */
package ch.jalvivio.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.databinding.DialogAggregationSuccessBinding

class AggregationSuccessDialog : DialogFragment() {

    private var _binding: DialogAggregationSuccessBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogAggregationSuccessBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSafeOnClickListener(binding.btnOk) {
            dismiss()
        }
        setSafeOnClickListener(binding.imgClose) {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * Takes no data, so every shown instance looks the same; each call creates a new instance
         * under the same tag.
         */
        fun show(fragmentManager: FragmentManager) {
            val dialog = AggregationSuccessDialog()
            dialog.show(fragmentManager, "AggregationSuccessDialog")
        }
    }
}
