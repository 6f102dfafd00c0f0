/*
 * Lets the user edit an aggregation configuration: a total item count, a list of aggregation
 * actions and the current item type. Once the view exists, initViews builds the action list, title
 * and save button, then subscribeLiveData fills the fields from each config the shared
 * AggregationViewModel emits, overriding its count and actions with values read through
 * SharedManager. Each emission also stores the config in newConfig and rebuilds the type spinner.
 * The spinner and save button write their changes into newConfig and SharedManager, and saving
 * hands newConfig back to the view model, so newConfig must hold an emitted config before the user
 * saves.
 */
package ch.jalvivio.ui.fragment.aggregation

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.FragmentAggregationConfigBinding
import ch.jalvivio.model.Item
import ch.jalvivio.model.Item.ItemType.Companion.getTypeSelectorPlural
import ch.jalvivio.model.aggregation.AggregationConfig
import ch.jalvivio.ui.adapter.ActionListRecyclerAdapter
import ch.jalvivio.util.SharedManager
import ch.jalvivio.viewmodel.AggregationViewModel

class AggregationConfigFragment : Fragment() {

    /**
     * Scoped to the activity, so other fragments of the same activity share this view model and
     * its config.
     */
    private val viewModel: AggregationViewModel by activityViewModels()

    private lateinit var rvAdapter: ActionListRecyclerAdapter

    private lateinit var newConfig: AggregationConfig

    /**
     * Runs after onCreateView, so binding and viewLifecycleOwner are ready here; the views are set
     * up before observing so rvAdapter exists when the first config arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            ViewModelProviders.of(it).get(AggregationViewModel::class.java)
        }

        initViews()
        subscribeLiveData()
    }

    private var _binding: FragmentAggregationConfigBinding? = null

    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding:FragmentAggregationConfigBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAggregationConfigBinding.inflate(layoutInflater)
        return binding.root
    }

    private fun subscribeLiveData() {
        // The stored count replaces the emitted one before newConfig is set. The stored actions
        // are read with the emitted actions passed along, and the spinner is rebuilt on every
        // emission.
        viewModel.getConfigLiveData().observe(viewLifecycleOwner, {
            it.totalItemCount = SharedManager.readTotalItemCountTagAssignmentSettings(requireActivity())
            newConfig = it

            binding.etCount.setText(it.totalItemCount.toString())
            rvAdapter.aggregationActions = SharedManager.readAggregationActionsList(requireContext(), it.aggregationActions)
            initSpinner(it.currentItemType)
        })
    }

    private fun initViews() {
        initRecyclerView()
        initItemsCountTitle()

        // Steps run in order: validate the count, store it and send it to the view model, replace
        // the stored actions, then confirm the whole newConfig.
        binding.btnSave.setSafeOnClickListener {
            // Empty or non-numeric text is refused on the field, and nothing is saved.
            val count = binding.etCount.text.toString().toIntOrNull()
            if (count == null) {
                binding.etCount.error = "Count must be a number"
                return@setSafeOnClickListener
            }

            newConfig.totalItemCount = count

            SharedManager.writeTotalItemCountTagAssignmentSettings(
                requireActivity(), count
            )
            viewModel.updateTotalItemCount(count)

            // Replace the stored actions with the adapter's current list
            val newList = rvAdapter.aggregationActions
            // The stored list is cleared first, so each action is added once rather than appended
            // to the old list.
            SharedManager.cleanAggregationActionsList(requireContext())
            newList.forEach {
                SharedManager.addAggregationActions(requireContext(), it)
            }

            newConfig.aggregationActions = rvAdapter.aggregationActions
            viewModel.onConfirmConfigClicked(newConfig)
        }
    }

    /**
     * Appends a space and the hint text, coloured grey, after whatever text tvItemsCount already
     * holds.
     */
    private fun initItemsCountTitle() {
        val str = SpannableStringBuilder()

        val value = SpannableString(
            " " + getString(R.string.aggregation_count_dialog_title_hint)
        )

        value.setSpan(
            ForegroundColorSpan(
                resources.getColor(
                    R.color.disabled_btn_text,
                    null
                )
            ), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        value.setSpan(
            ForegroundColorSpan(
                resources.getColor(
                    R.color.disabled_btn_text,
                    null
                )
            ), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        str.append(value)

        binding.tvItemsCount.append(str)
    }

    private fun initRecyclerView() {
        rvAdapter = ActionListRecyclerAdapter()
        binding.rvSelectedActions.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvSelectedActions.adapter = rvAdapter
    }

    /**
     * Maps a type to its entry in aggregation_types_plural by fixed index: BOX to 1, PALLET to 2,
     * CERTIFICATE to 3, HIDDEN to 4, and any other type to 0.
     */
    private fun getItemTypeName(type: Item.ItemType) =
        when (type) {
            Item.ItemType.BOX -> resources.getStringArray(R.array.aggregation_types_plural)[1]
            Item.ItemType.PALLET -> resources.getStringArray(R.array.aggregation_types_plural)[2]
            Item.ItemType.CERTIFICATE -> resources.getStringArray(R.array.aggregation_types_plural)[3]
            Item.ItemType.HIDDEN -> resources.getStringArray(R.array.aggregation_types_plural)[4]
            else -> resources.getStringArray(R.array.aggregation_types_plural)[0]
        }

    /**
     * Inverse of getItemTypeName. A name matching entry 2 gives PALLET, and a name matching none
     * of entries 1 to 4 gives ITEM.
     */
    private fun getItemTypeByName(type: String): Item.ItemType =
        when (type) {
            resources.getStringArray(R.array.aggregation_types_plural)[1] -> Item.ItemType.BOX
            resources.getStringArray(R.array.aggregation_types_plural)[2] -> Item.ItemType.PALLET
            resources.getStringArray(R.array.aggregation_types_plural)[3] -> Item.ItemType.CERTIFICATE
            resources.getStringArray(R.array.aggregation_types_plural)[4] -> Item.ItemType.HIDDEN
            else -> Item.ItemType.ITEM
        }

    /**
     * Builds the spinner labels from the config's allowed types, keeping their order, so a spinner
     * position indexes straight into this list.
     */
    private fun getItemTypes() =
        newConfig.allowedItemTypes
            .map { getItemTypeName(it) }
            .let { arrayListOf(*it.toTypedArray()) }

    private fun initSpinner(currentType: Item.ItemType) {
        val itemList = getItemTypes()

        val arrayAdapter = ArrayAdapter(
            requireContext(), R.layout._item_aggregation_spinner, itemList.toArray()
        )
        binding.spinnerAggregateType.adapter = arrayAdapter

        // Keeps the last index whose label equals the selector text for currentType; with no match
        // the spinner starts at index 0.
        var position = 0
        itemList.forEachIndexed { index, item ->
            if (item == getTypeSelectorPlural(currentType))
                position = index
        }

        binding.spinnerAggregateType.setSelection(position)

        binding.spinnerAggregateType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Also fires for the first selection shown, so the current type is written to
            // SharedManager even before the user picks anything.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedItem = itemList[position]

                newConfig.currentItemType = getItemTypeByName(selectedItem)
                SharedManager.writeCurrentItemType(requireContext(), newConfig.currentItemType)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
}
