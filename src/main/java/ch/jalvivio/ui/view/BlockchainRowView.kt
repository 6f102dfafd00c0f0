/*
 * Expandable table row whose title, icon, description, action button and learn-more link come from
 * XML attributes read once at construction. Tapping the header toggles a hidden section and swaps
 * the more/less label, with isCollapsed deciding which branch the next tap takes. The two public
 * setters pass click listeners on to the button and the link.
 */
package ch.jalvivio.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TableLayout
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ComponentBlockchainRowBinding

class BlockchainRowView : TableLayout {
    private var _binding: ComponentBlockchainRowBinding? = null
    /**
     * Throws if read before the constructor binds; both constructors reach the binding step, since
     * the one-argument one delegates to the two-argument one.
     */
    private val binding get() = _binding!!
    /**
     * Starts true, so the first header tap always takes the expand branch, whatever visibility the
     * layout gives the hidden section at first.
     */
    private var isCollapsed: Boolean = true

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        // Inflates the layout with this row as parent, so the binding wraps views attached to this
        // row.
        val view: View? = inflate(context, R.layout._component_blockchain_row, this)
        _binding = ComponentBlockchainRowBinding.bind(view!!)

        initAttrs(attrs)
    }


    fun setButtonClickListener(listener: OnClickListener) = binding.btnExtra.setSafeOnClickListener(listener)
    fun setLearnMoreClickListener(listener: OnClickListener) = binding.tvLearnMore.setSafeOnClickListener(listener)

    private fun initAttrs(attrs: AttributeSet?) {
        // Title, icon and description are applied only when their attribute is present; the button
        // is hidden and the link shown unless the attributes say otherwise, and the button label
        // falls back to "Button".
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BlockchainRowView,
            0, 0
        )

        // Title
        typedArray.getString(R.styleable.BlockchainRowView_title)
            ?.let { changeTitle(it) }

        // Icon
        typedArray.getDrawable(R.styleable.BlockchainRowView_elementIcon)
            ?.let { changeIcon(it) }

        // Description
        typedArray.getString(R.styleable.BlockchainRowView_description)
            ?.let { setDescription(it) }

        // Button Visibility
        changeButtonVisibility(typedArray.getBoolean(R.styleable.BlockchainRowView_showButton, false))

        // Learn More Visibility
        changeLearnMoreVisibility(typedArray.getBoolean(R.styleable.BlockchainRowView_showLearnMore, true))

        // Button Text
        changeButtonText(
            typedArray.getString(R.styleable.BlockchainRowView_buttonText)
                ?: "Button"
        )
        // Must come after every read, because the typed array may not be used once recycled.
        typedArray.recycle()

        binding.headerContainer.setSafeOnClickListener {
            if (isCollapsed) {
                binding.hiddenContainer.visibility = View.VISIBLE
                binding.tvMoreLess.text = context.getString(R.string.proof_of_authenticity_less)
            } else {
                binding.hiddenContainer.visibility = View.GONE
                binding.tvMoreLess.text = context.getString(R.string.proof_of_authenticity_more)
            }
            // Flipped after the branch, so expand pairs with "less" and collapse with "more" on
            // each tap.
            isCollapsed = !isCollapsed
        }
    }

    private fun changeButtonText(text: String) {
        binding.btnExtra.text = text
    }

    private fun changeTitle(title: String) {
        binding.tvTitle.text = title
    }

    private fun changeIcon(icon: Drawable) {
        binding.imgIcon.setImageDrawable(icon)
    }

    private fun setDescription(description: String) {
        binding.tvDescription.text = description
    }

    private fun changeButtonVisibility(isVisible: Boolean) {
        if (isVisible) {
            binding.btnExtra.visibility = View.VISIBLE
        } else {
            binding.btnExtra.visibility = View.GONE
        }
    }

    private fun changeLearnMoreVisibility(isVisible: Boolean) {
        if (isVisible) {
            binding.tvLearnMore.visibility = View.VISIBLE
        } else {
            binding.tvLearnMore.visibility = View.GONE
        }
    }
}
