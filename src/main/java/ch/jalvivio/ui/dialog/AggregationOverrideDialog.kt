/*
 * Shows a confirmation dialog that names the given destinations and asks whether to override them.
 * show stores the destinations string in the fragment arguments, and onViewCreated reads it back
 * into the description text and wires the buttons. The host learns of a confirmation only when its
 * context implements OnAggregationOverrideConfirmed. That callback is captured in onAttach and
 * cleared in onDetach.
 */
package ch.jalvivio.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.DialogAggregationOverrideBinding

class AggregationOverrideDialog : DialogFragment() {

    private var _binding: DialogAggregationOverrideBinding? = null
    private val binding get() = _binding!!

    /**
     * Set only when the host context implements the interface; otherwise the override button
     * dismisses without notifying anyone.
     */
    private var callback: OnAggregationOverrideConfirmed? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogAggregationOverrideBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Implemented by the host activity to receive the override choice; cancel and close never call
     * it.
     */
    interface OnAggregationOverrideConfirmed {
        fun onOverrideConfirmed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnAggregationOverrideConfirmed) {
            callback = context
        }
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
    }

    private fun initViews() {
        // A missing arguments bundle or destinations key passes null on as the format argument.
        binding.tvOverrideDestinations.text = getString(R.string.aggregation_destination_message_override_description,arguments?.getString(DESTINATIONS))
    }

    private fun initListeners() {
        setSafeOnClickListener(binding.btnOverride) {
            callback?.onOverrideConfirmed()
            dismiss()
        }
        setSafeOnClickListener(binding.imgClose) {
            dismiss()
        }
        setSafeOnClickListener(binding.btnCancel) {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog to full screen width while its height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * Bundle key written by show and read by initViews.
         */
        private const val DESTINATIONS = "destinations"

        fun show(fragmentManager: FragmentManager, destinations: String?) {
            val dialog = AggregationOverrideDialog()
            val bundle = Bundle()
            bundle.putString(DESTINATIONS, destinations)
            dialog.arguments = bundle
            dialog.show(fragmentManager, "AggregationOverrideDialog")
        }
    }
}
