/*
 * Shows a confirmation dialog for resetting an aggregation, with an optional custom message and a
 * flag that is handed back to the host on confirmation. show packs both into the fragment
 * arguments. initViews replaces the description only with a non-empty message, and the OK button
 * reports the flag through OnAggregationResetConfirmed before dismissing. The callback exists only
 * while attached, and only if the host context implements that interface.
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
import ch.jalvivio.fragrances.databinding.DialogAggregationResetBinding

class AggregationResetDialog : DialogFragment() {

    private var _binding: DialogAggregationResetBinding? = null
    private val binding get() = _binding!!

    private var callback: OnAggregationResetConfirmed? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogAggregationResetBinding.inflate(layoutInflater)
        return binding.root
    }

    interface OnAggregationResetConfirmed {
        /**
         * Receives the flag given to show; it is null only when the dialog has no arguments
         * bundle.
         */
        fun onResetConfirmed(resetAggregatingSetup: Boolean?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnAggregationResetConfirmed) {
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
        arguments?.let {
            it.getString(MESSAGE)?.let { message ->
                if (message.isNotEmpty()) {
                    binding.tvDescription.text = message
                }
            }
        }
    }

    private fun initListeners() {
        setSafeOnClickListener(binding.btnOk) {
            callback?.let {
                // Bundle.getBoolean yields false for a missing key, but show always writes it, so
                // a dialog built through show passes true unless told otherwise.
                it.onResetConfirmed(arguments?.getBoolean(RESET_AGGREGATING_SETUP))
            }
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
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        private const val MESSAGE = "message"
        private const val RESET_AGGREGATING_SETUP = "reset_aggregating_setup"

        /**
         * Example: show(fm) stores "" and true, so the layout text stays and the host receives
         * true on OK.
         */
        fun show(fragmentManager: FragmentManager, message: String = "", resetAggregatingSetup:Boolean = true) {
            val dialog = AggregationResetDialog()
            val bundle = Bundle()
            bundle.putString(MESSAGE, message)
            bundle.putBoolean(RESET_AGGREGATING_SETUP, resetAggregatingSetup)
            dialog.arguments = bundle
            dialog.show(fragmentManager, "AggregationResetDialog")
        }
    }
}
