/*
 * Drives a step-by-step aggregation screen by watching the shared AggregationViewModel's config
 * and event streams. As events arrive, it adds one SelectedActionView for each selected
 * aggregation action to a container, in the order the config lists them. Each event handler
 * updates the matching view's description and then calls showNextStep. That call adds the first
 * selected action not yet shown or, once none remain, reveals the process button. The viewMap
 * keyed by action records which steps are on screen, and resetData clears it so the sequence
 * restarts. Taps on steps go either to the view model or to the host activity through
 * AggregationListener.
 */
package ch.jalvivio.ui.fragment.aggregation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.FragmentAggregationBinding
import ch.jalvivio.model.Item
import ch.jalvivio.model.aggregation.AggregationAction
import ch.jalvivio.model.aggregation.AggregationAction.Actions
import ch.jalvivio.model.aggregation.AggregationAction.Actions.*
import ch.jalvivio.model.aggregation.AggregationConfig
import ch.jalvivio.ui.view.SelectedActionView
import ch.jalvivio.viewmodel.AggregationViewModel
import ch.jalvivio.viewmodel.AggregationViewModel.Event.*

class AggregationFragment : Fragment(),
    SelectedActionView.OnDestinationChangedListener {
    private var _binding: FragmentAggregationBinding? = null
    // Valid only between onCreateView and onDestroyView; reading it outside that window throws
    // because of the non-null assertion.
    private val binding get() = _binding!!

    // Scoped to the activity, so the host activity and any other fragment using activityViewModels
    // there share the same config and events.
    private val viewModel: AggregationViewModel by activityViewModels()

    // Holds each step view that has been added to actionContainer; a missing key is how
    // showNextStep knows which step comes next.
    private val viewMap = HashMap<Actions, SelectedActionView>()

    // Latest config from the config LiveData; the event handlers read this copy, so they see
    // whatever the config observer last delivered.
    private var config: AggregationConfig = AggregationConfig()

    // Set in onAttach only if the host context implements AggregationListener; otherwise every
    // callback?. call is skipped.
    private var callback: AggregationListener? = null

    private val onToBox: (View) -> Unit = {
        // The view only shows the tap state; clicking does nothing
    }
    private val onToPallet: (View) -> Unit = {
        // The view only shows the tap state; clicking does nothing
    }
    private val onCountrySelection: (View) -> Unit = {
        callback?.onStartCountryDialog()
    }
    private val onProductProfileSelection: (View) -> Unit = {
        callback?.onStartProductAssignment()
    }
    private val onTagTemplateAssignment: (View) -> Unit = {
        callback?.onStartTagTemplateAssignment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAggregationBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropped so the fragment keeps no reference to views after they are destroyed.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeLiveData()
        initViews()
    }

    // Box and pallet steps hide the edit icon and start with a tap prompt instead of "Not
    // selected".
    private fun getToBoxView(): SelectedActionView =
        getActionView(
            title = "Aggregate to box",
            listener = onToBox,
            iconVisibility = false,
            description = "Ready to tap box"
        )

    private fun getToPalletView(): SelectedActionView =
        getActionView(
            title = "Aggregate to pallet",
            listener = onToPallet,
            iconVisibility = false,
            description = "Ready to tap pallet"
        )

    private fun getProductAssignmentView(): SelectedActionView =
        getActionView(
            title = "Product profile assignment",
            listener = onProductProfileSelection
        )

    private fun getDestinationView(): SelectedActionView =
        getActionView(
            title = "To specific destination",
            listener = onCountrySelection
        ).apply {
            // Lets the fragment hear when the user removes a country from this view, which
            // forwards to onDestinationRemoved.
            addChangeListener(this@AggregationFragment)
        }

    override fun onDestroy() {
        // Unregisters from the destination view only if that step was ever created and is still in
        // viewMap.
        viewMap[SPECIFIC_DESTINATION]?.removeChangeListener(this)
        super.onDestroy()
    }

    override fun onDestinationRemoved(country: String) {
        viewModel.removeDestination(country)
    }

    private fun getTagDataAssignmentView(): SelectedActionView =
        getActionView(
            title = "Tag data assignment",
            listener = onTagTemplateAssignment
        )

    // Builds a full-width step row; a null description falls back to "Not selected", and
    // iconVisibility toggles the edit image.
    private fun getActionView(
        title: String,
        listener: (View) -> Unit,
        iconVisibility: Boolean = true,
        description: String? = null
    ): SelectedActionView {
        return SelectedActionView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setTitle(title)
            setDescription(description ?: "Not selected")
            changeEditImgVisibility(iconVisibility)
            setSafeOnClickListener(listener)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AggregationListener) {
            callback = context
        }
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    private fun showProcessAssociationButton() {
        binding.btnProcess.visibility = View.VISIBLE
    }

    private fun hideProcessAssociationButton() {
        binding.btnProcess.visibility = View.GONE
    }

    private fun subscribeLiveData() {
        viewModel.getConfigLiveData().observe(viewLifecycleOwner) { config ->
            this.config = config
            changeConfigDescription(
                currentItemType = config.currentItemType,
                selectedCount = config.totalItemCount,
                aggregationActions = config.aggregationActions
            )
        }
        // Most handlers update a view from the cached config and then try to advance to the next
        // step.
        viewModel.getEventLiveData().observe(viewLifecycleOwner) { event ->
            when (event) {
                DATA_RESET -> resetData()
                COUNTRY_SELECTED -> {
                    updateCountry()
                }
                COUNT_CHANGED -> updateTappedInfo()
                TEMPLATE_SELECTED -> updateTemplate()
                BOX_SCANNED -> {
                    viewMap[TO_BOX]?.setDescription("Box tapped")
                    // The boolean matches the one passed to setContainerScanning in
                    // getCurrentView: true for box, false for pallet.
                    viewModel.disableContainerScanning(true)
                    showNextStep()
                }
                PALLET_SCANNED -> {
                    viewMap[TO_PALLET]?.setDescription("Pallet tapped")
                    viewModel.disableContainerScanning(false)
                    showNextStep()
                }
                ASSIGN_PROFILE -> {
                    setProductProfileDescription()
                }
                else -> {}
            }
        }
    }

    // Clears every step so the next showNextStep call starts again from the first selected action;
    // it does not add a step itself.
    private fun resetData() {
        viewMap.clear()
        binding.actionContainer.removeAllViews()
        hideProcessAssociationButton()
        hideInfiniteButton()
    }

    private fun updateTemplate() {
        // Joins only the non-null custom fields; for example customerName "A", invoiceNumber null
        // and destination "B" give "A, B", and a null template gives an empty description.
        val description = listOfNotNull(
            config.tagTemplate?.customFields?.customerName,
            config.tagTemplate?.customFields?.invoiceNumber,
            config.tagTemplate?.customFields?.destination,
        ).joinToString(", ")
        viewMap[TAG_TEMPLATE]?.setDescription(description)

        showNextStep()
    }

    private fun updateCountry() {
        // Runs before adding countries so that, if this call creates the destination step, the
        // view already exists to receive them.
        showNextStep()
        config.destinationList.forEach { country ->
            viewMap[SPECIFIC_DESTINATION]?.addDestination(country)
        }
    }

    // Adds at most one step per call. Example: with TO_BOX and TAG_TEMPLATE selected and only
    // TO_BOX shown, it adds TAG_TEMPLATE and returns; a later call finds both present, falls
    // through and shows the process button.
    private fun showNextStep() {
        config.aggregationActions.filter {
            it.isSelected
        }.forEach {
            if (viewMap[it.actionKey] == null) {
                viewMap[it.actionKey] = getCurrentView(it.actionKey)
                binding.actionContainer.addView(viewMap[it.actionKey])
                return
            }
        }

        // Checks the full action list, not only selected ones, so the button appears whenever the
        // config has any action at all.
        if (config.aggregationActions.size > 0) {
            showProcessAssociationButton()
        }
    }

    // Creating a box or pallet step also tells the view model which container type to scan for.
    private fun getCurrentView(action: Actions): SelectedActionView = when (action) {
        TO_BOX -> {
            viewModel.setContainerScanning(true)
            getToBoxView()
        }
        TO_PALLET -> {
            viewModel.setContainerScanning(false)
            getToPalletView()
        }
        TAG_TEMPLATE -> getTagDataAssignmentView()
        PRODUCT_PROFILE -> getProductAssignmentView()
        SPECIFIC_DESTINATION -> {
            getDestinationView()
        }
    }

    // Reads the assigned product once per choice. A null or empty name resets the description to
    // "Not selected" and does not advance.
    private fun setProductProfileDescription() {
        viewModel.getConfigLiveData().value?.let { config ->
            if (!config.assignedProductName.isNullOrEmpty()) {
                viewMap[PRODUCT_PROFILE]?.setDescription(config.assignedProductName)
                showNextStep()
            } else {
                viewMap[PRODUCT_PROFILE]?.setDescription("Not selected")
            }
        }
    }

    // A total of zero means unlimited. Example: total 0 and tapped 4 enables start over, shows the
    // stop button and displays "4"; total 10 and tapped 3 hides that button and displays "3/10".
    private fun updateTappedInfo() {
        changeStartOverAvailability(isEnabled = config.tappedItemCount > 0)
        if (config.totalItemCount == 0 && config.tappedItemCount > 0) {
            showInfiniteButton()
        } else {
            hideInfiniteButton()
        }

        if (config.totalItemCount == 0) {
            setTappedCount(config.tappedItemCount)
        } else {
            setTappedCount(config.tappedItemCount, config.totalItemCount)
        }
    }

    private fun changeStartOverAvailability(isEnabled: Boolean) {
        binding.btnStartOver.isButtonEnabled = isEnabled
    }

    private fun showInfiniteButton() {
        binding.btnStopTapping.visibility = View.VISIBLE
        binding.tvStopTappingDescription.visibility = View.VISIBLE

        // In unlimited mode the user ends tapping here, which advances the flow the same way
        // reaching the total does.
        binding.btnStopTapping.setOnClickListener {
            hideInfiniteButton()
            showNextStep()
        }
    }

    private fun hideInfiniteButton() {
        binding.btnStopTapping.visibility = View.GONE
        binding.tvStopTappingDescription.visibility = View.GONE
    }

    private fun setTappedCount(numerator: Int, denominator: Int = 0) {
        if (denominator == 0) {
            binding.tvTappedCount.text = "$numerator"
        } else {
            // Caps the display at the total and advances; tapped 12 of 10 shows "10/10".
            if (numerator >= denominator) {
                binding.tvTappedCount.text = "$denominator/$denominator"
                showNextStep()
            } else {
                binding.tvTappedCount.text = "$numerator/$denominator"
            }
        }
    }

    private fun changeConfigDescription(
        currentItemType: Item.ItemType,
        selectedCount: Int,
        aggregationActions: ArrayList<AggregationAction>
    ) {
        // Index 0 is the fallback for any item type not listed, so the array needs at least five
        // entries.
        val types: Array<String> =
            resources.getStringArray(R.array.aggregation_types_plural)

        val type = when (currentItemType) {
            Item.ItemType.BOX -> types[1]
            Item.ItemType.PALLET -> types[2]
            Item.ItemType.CERTIFICATE -> types[3]
            Item.ItemType.HIDDEN -> types[4]
            else -> types[0]
        }

        // Shows at most three selected action names; with four selected, A, B, C and D become "A,
        // B, C, ...".
        val destinations = aggregationActions.filter {
            it.isSelected
        }.joinToString(", ", limit = 3, truncated = "...") {
            it.actionName
        }

        val count = if (selectedCount == 0) {
            "Unlimited"
        } else {
            selectedCount.toString()
        }

        // With no selected actions the shorter template with two arguments is used instead of the
        // three-argument one.
        if (destinations.isEmpty()) {
            binding.tvCount.text = getString(R.string.aggregation_title_template, count, type)
        } else {
            binding.tvCount.text =
                getString(R.string.aggregation_title_template_comma, count, type, destinations)
        }
    }

    private fun initViews() {
        // Start over is handled by the host; whether the button is enabled is set by
        // updateTappedInfo.
        binding.btnStartOver.setClickListener {
            callback?.onStartOverClicked()
        }

        requireView().findViewById<ImageButton>(R.id.imgConfigure).setOnClickListener {
            viewModel.onConfigClicked()
        }

        requireView().findViewById<Button>(R.id.btn_process).setOnClickListener {
            viewModel.assignResultTagData()
        }
    }

    // Implemented by the host activity; the fragment calls these when the user taps start over or
    // the destination, product profile or tag template steps.
    interface AggregationListener {
        fun onStartOverClicked()
        fun onStartCountryDialog()
        fun onStartProductAssignment()
        fun onStartTagTemplateAssignment()
    }
}
