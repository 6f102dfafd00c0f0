/*
 * Shows the authenticity status of one Item that is passed in through the fragment arguments.
 * newInstance stores the item and a flag in a Bundle. onViewCreated reads them back, fills in the
 * title, subtitle and icon, and can make the action button non-clickable. Only an opened item
 * shows the button, which opens ItemReportDialog with the item's id.
 */
package ch.jalvivio.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.FragmentItemStatusBinding
import ch.jalvivio.model.Item
import ch.jalvivio.ui.dialog.ItemReportDialog

class ItemStatusFragment : Fragment() {
    companion object {
        private const val ARGS_KEY_ITEM = "item"
        private const val ARGS_KEY_IS_BUTTONS_DISABLED = "is_buttons_disabled"

        fun newInstance(item: Item, isButtonsDisabled: Boolean = false): ItemStatusFragment {
            val fragment = ItemStatusFragment()
            val arguments = Bundle().also {
                it.putSerializable(ARGS_KEY_ITEM, item)
                it.putSerializable(ARGS_KEY_IS_BUTTONS_DISABLED, isButtonsDisabled)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    private var _binding: FragmentItemStatusBinding? = null
    /**
     * Valid only after onCreateView has set _binding. Any access before that throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, parent, savedInstanceState)
        _binding = FragmentItemStatusBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is a non-null cast, so it throws if the arguments or the item key are missing. The
        // fragment must therefore be created through newInstance.
        val item = arguments?.getSerializable(ARGS_KEY_ITEM) as Item
        initItemInfo(item)

        // Comparing with true covers null arguments. A missing key gives false, so the button
        // stays clickable by default.
        if (arguments?.getBoolean(ARGS_KEY_IS_BUTTONS_DISABLED) == true) disableClicks()
    }

    /**
     * Called after initItemInfo, so it acts on the button in the state that method left it.
     */
    private fun disableClicks() {
        binding.tvItemStatusBtn.apply {
            isClickable = false
            isLongClickable = false
        }
    }

    private fun initItemInfo(item: Item) {
        // The first matching branch wins, and the type is checked before the status. For example,
        // a BOX whose status is OPENED shows the package title and no report button. A status that
        // no branch lists sets nothing and keeps the layout defaults.
        when {
            item.itemType == Item.ItemType.PALLET || item.itemType == Item.ItemType.BOX -> {
                binding.tvTitle.text = getString(R.string.title_authentic_package)
                binding.itemStatusSubtitle.text = getString(
                    R.string.subtitle_authentic_package,
                    item.product?.addInfo?.producerName
                )
                binding.itemStatusIcon.setImageResource(R.drawable.ic_complete)
            }
            item.statusCode == Item.Status.TAPPED -> {
                binding.tvTitle.text = getString(R.string.title_authentic_product)
                binding.itemStatusSubtitle.text = getString(R.string.subtitle_product_originates_legally)
                binding.itemStatusIcon.setImageResource(R.drawable.ic_complete)
            }
            item.statusCode == Item.Status.SEALED || item.statusCode == Item.Status.REGISTERED -> {
                binding.tvTitle.text = getString(R.string.title_sealed_product)
                binding.itemStatusSubtitle.text = getString(
                    R.string.status_subtitle_generic,
                    item.product?.addInfo?.producerName
                )
                binding.itemStatusIcon.setImageResource(R.drawable.ic_closed)
            }
            item.statusCode == Item.Status.OPENED -> {
                binding.tvTitle.text = getString(R.string.title_opened_product)
                binding.itemStatusSubtitle.text = getString(R.string.subtitle_opened)
                binding.itemStatusIcon.setImageResource(R.drawable.ic_open)
                // Only this branch makes the button visible and gives it a listener. The other
                // branches leave it as the layout defines it.
                binding.tvItemStatusBtn.apply {
                    visibility = View.VISIBLE
                    text = getString(R.string.title_erroneous_opening)
                    setSafeOnClickListener { openReportDialog() }
                }
            }
        }
    }

    private fun openReportDialog() {
        activity?.supportFragmentManager?.let { fragmentManager ->
            val item = arguments?.getSerializable(ARGS_KEY_ITEM) as Item
            ItemReportDialog.show(fragmentManager, item.id)
        }
    }
}
