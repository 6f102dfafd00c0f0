/*
 * Confirms that an item has been registered and offers to open its details. show stores the Item
 * as a Serializable argument; onViewCreated reads it back, and initViews then wires the close
 * image, the close button and the view-details button and fills the description. View details
 * starts ItemActivity with the item and START_FROM_PALLET set to true, then dismisses. Views are
 * reached through a binding created in onCreateView.
 */
package ch.jalvivio.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.DialogPalletRegisteredBinding
import ch.jalvivio.model.Item
import ch.jalvivio.model.Item.ItemType
import ch.jalvivio.ui.activity.ItemActivity
import ch.jalvivio.util.FormatUtil

class PalletRegisteredDialog : DialogFragment() {

    private var _binding: DialogPalletRegisteredBinding? = null
    /**
     * Throws a NullPointerException if used before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    private lateinit var item: Item

    companion object {

        private const val ARGS_KEY_ITEM = "item"
        /**
         * Public extra key that openItemActivity sets to true on the ItemActivity intent.
         */
        const val START_FROM_PALLET = "startFromPallet"

        fun show(fragmentManager: FragmentManager, item: Item) {
            val bundle = Bundle()
            bundle.putSerializable(ARGS_KEY_ITEM, item)

            val fragment = PalletRegisteredDialog()
            fragment.arguments = bundle
            fragment.show(fragmentManager, "PalletRegisteredDialog")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = DialogPalletRegisteredBinding.inflate(layoutInflater)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(STYLE_NO_TITLE)
        return binding.root
    }

    override fun onStart() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument falls back to a new default Item, so the texts are still filled.
        item = (arguments?.getSerializable(ARGS_KEY_ITEM) ?: Item()) as Item

        initViews()
    }

    private fun initViews() {
        binding.imgClose.setSafeOnClickListener {
            dismiss()
        }

        binding.btnClose.setSafeOnClickListener {
            dismiss()
        }

        binding.btnViewDetails.setSafeOnClickListener {
            // The activity is started before dismiss, so context and activity are read while the
            // dialog is still attached.
            openItemActivity()
            dismiss()
        }

        setTexts()
    }

    private fun openItemActivity() {
        context?.let {
            val intent = Intent(it, ItemActivity::class.java)

            intent.run {
                putExtra("item", item)
                putExtra(START_FROM_PALLET, true)
            }

            // Launched through the host activity; without an activity nothing starts.
            activity?.startActivity(intent)
        }
    }

    private fun setTexts() {
        val inventoryNumber = item.inventoryNumber
        val productName = item.product?.getProductName()
        val producerName = item.product?.getProducerName()

        // BOX and PALLET use the package wording with their own string resource; every other value
        // takes the product wording.
        when(item.itemType) {
            ItemType.BOX, ItemType.PALLET -> {
                // Format arguments, in order: the type label, the inventory number as text, then
                // product and producer name, both null when item.product is null; the result goes
                // through FormatUtil.getHtmlString.
                binding.tvDescription.text = FormatUtil.getHtmlString(
                    getString(R.string.pallet_scanning_registered_description_four_peaces,
                    getString(R.string.pallet_scanning_item_type_package), inventoryNumber.toString(),
                        productName, producerName))
            }
            else -> {
                binding.tvDescription.text = FormatUtil.getHtmlString(
                    getString(R.string.pallet_scanning_registered_description,
                    getString(R.string.pallet_scanning_item_type_product), inventoryNumber.toString(),
                        productName, producerName))
            }
        }
    }
}
