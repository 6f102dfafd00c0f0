/*
 * Asks for an aggregation count and lets the user pick an aggregation type and group, then hands
 * the three values to the host activity. show() packs the preset count, the count already tapped,
 * the type and the group into arguments, and initViews and initListeners read them back once the
 * view exists. The group spinner is rebuilt on every type change, so which groups can be picked
 * depends on the chosen type. OK checks the count before calling onCountSelected and dismissing,
 * while close just dismisses.
 */
package ch.jalvivio.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.DialogAggregationCountBinding

class AggregationCountDialog : DialogFragment() {

    private var _binding: DialogAggregationCountBinding? = null
    /**
     * Non-null access to the binding; it is only valid from onCreateView on and throws if read
     * earlier.
     */
    private val binding get() = _binding!!

    private var callback: OnAggregationCountCallback? = null
    /**
     * True until the type spinner's first selection event, which is the only one that restores the
     * group passed in arguments; later type changes leave the rebuilt group spinner at its default
     * position.
     */
    var isFirstLaunch = true

    companion object {
        private const val TAPPED_COUNT = "tapped_count"
        private const val DEFAULT_SELECTED_COUNT = 4
        private const val DEFAULT_TAPPED_COUNT = 0
        private const val SELECTED_COUNT = "selected_count"
        private const val SELECTED_TYPE = "selected_type"
        private const val SELECTED_GROUP = "selected_group"

        fun show(
            fragmentManager: FragmentManager,
            selectedCount: Int,
            tappedCount: Int,
            selectedType: String?,
            selectedGroup: String?
        ) {
            // Arguments are set before show() so the FragmentManager keeps them if it recreates
            // the fragment.
            AggregationCountDialog().apply {
                arguments = Bundle().apply {
                    putInt(TAPPED_COUNT, tappedCount)
                    putInt(SELECTED_COUNT, selectedCount)
                    putString(SELECTED_TYPE, selectedType)
                    putString(SELECTED_GROUP, selectedGroup)
                }
                show(fragmentManager, "AggregationCountDialog")
            }
        }
    }

    interface OnAggregationCountCallback {
        fun onCountSelected(count: Int, type: String, group: String)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogAggregationCountBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements the callback gets the result; otherwise OK still validates
        // and dismisses but delivers nothing.
        if (context is OnAggregationCountCallback) {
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
        // show() always sets this key, so the fallback of 4 applies only when arguments are null;
        // a missing key would read as 0.
        binding.etCount.setText(
            (arguments?.getInt(SELECTED_COUNT) ?: DEFAULT_SELECTED_COUNT).toString()
        )
    }

    private fun initListeners() {
        binding.btnOk.setSafeOnClickListener {
            val count = binding.etCount.text.toString()
            val tappedCount = arguments?.getInt(TAPPED_COUNT) ?: DEFAULT_TAPPED_COUNT
            val type = binding.spinnerAggregateType.selectedItem.toString()
            val group = binding.spinnerAggregateGroup.selectedItem.toString()

            // Checks run in order: parse, then above zero, then at least the tapped count. With
            // tappedCount 5, "abc" fails parsing, "0" fails the positive check, "3" fails the
            // tapped check, and "6" is sent as 6 before the dialog closes.
            when {
                !isCountValid(count) -> binding.etCount.error =
                    "Count must be a positive number"

                count.toInt() <= 0 -> binding.etCount.error =
                    "Count must be a positive number"

                count.toInt() < tappedCount -> binding.etCount.error =
                    "Count must be at least the count of tapped products"

                else -> {
                    callback?.onCountSelected(count.toInt(), type, group )
                    dismiss()
                }
            }
        }

        binding.imgClose.setSafeOnClickListener {
            dismiss()
        }

        val typesArray = resources.getStringArray(R.array.aggregation_types_plural)
        val groupsArray = resources.getStringArray(R.array.aggregation_groups).toList()

        val aggTypeAdapter = ArrayAdapter(
            requireContext(),
            R.layout._item_aggregation_spinner,
            typesArray
        )

        binding.spinnerAggregateType.adapter = aggTypeAdapter
        // Preselects the passed type by matching the string among the plural type names.
        binding.spinnerAggregateType.setSelection(
            aggTypeAdapter.getPosition(arguments?.getString(SELECTED_TYPE))
        )
        binding.spinnerAggregateType.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Narrow the group choices depending on the selected type
                    val groupList = when (position) {
                        // Positions follow typesArray order: the second type hides the first group
                        // and the third hides the first two, so groups [A, B, C] with position 2
                        // leave [C]; any other position keeps all groups.
                        1 -> {
                            groupsArray.drop(1)
                        }
                        2 -> {
                            groupsArray.drop(2)
                        }
                        else -> {
                            groupsArray
                        }
                    }

                    val groupAdapter = ArrayAdapter(
                        requireContext(),
                        R.layout._item_aggregation_spinner,
                        groupList
                    )

                    // A new adapter on each type change resets the group selection, so an earlier
                    // group choice is not kept.
                    binding.spinnerAggregateGroup.adapter = groupAdapter
                    if (isFirstLaunch) {
                        // The saved group is looked up in the trimmed list, so a group dropped by
                        // the chosen type is not found.
                        binding.spinnerAggregateGroup.setSelection(
                            groupAdapter.getPosition(arguments?.getString(SELECTED_GROUP))
                        )
                        isFirstLaunch = false
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    private fun getAggregationTypes(count: Int): Array<String> {
        // Singular names for a count of 1 or less, plural names above 1.
        return if (count > 1)
            resources.getStringArray(R.array.aggregation_types_plural)
        else
            resources.getStringArray(R.array.aggregation_types_singular)
    }

    private fun isCountValid(count: String): Boolean {
        // toInt throws for empty text, non-digits or values beyond Int range, such as "" or
        // "3000000000", which count as invalid; "-1" parses and is rejected later by the positive
        // check.
        return try {
            count.toInt()
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart() has shown the dialog, so the window exists; full width, with
        // the height following the content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
