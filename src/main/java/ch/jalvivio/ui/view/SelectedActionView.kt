/*
 * Shows a row with a title, a clickable description and a chip group of chosen destination names.
 * addDestination adds a chip only for a name not yet in destinationList; a chip's close icon
 * removes the name, tells each registered listener and removes the chip, and
 * updateDestinationDescription then hides the group and shows "Not selected" when nothing is left.
 * Title, description and pencil icon come from styleable attributes in the attribute-taking
 * constructors, while the one-argument constructor leaves the layout's own texts. Click handlers
 * attach to the description view only.
 */
package ch.jalvivio.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.ui.listener.SafeClickListener

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

open class SelectedActionView : LinearLayout {
    /**
     * Holds the names shown as chips, in the order added; matching is exact text, so "Italy" and
     * "italy" count as two entries.
     */
    private val destinationList = mutableListOf<String>()
    /**
     * Listeners learn only of removals made through a chip; additions are not reported.
     */
    private val listeners = mutableListOf<OnDestinationChangedListener>()

    constructor(context: Context) : super(context) {
        inflate(this.context, R.layout.component_selected_action_row, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(this.context, R.layout.component_selected_action_row, this)
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(this.context, R.layout.component_selected_action_row, this)
        initAttrs(attrs)
    }

    fun addDestination(country: String) {
        if (destinationList.contains(country).not()) {
            addDestinationChip(country)
            destinationList.add(country)
            // After the first name is added the description switches to "Add destination".
            updateDestinationDescription()
        }
    }

    /**
     * Overwrites whatever setDescription wrote, so a custom description lasts only until the first
     * add or removal.
     */
    private fun updateDestinationDescription() {
        if (destinationList.isEmpty()) {
            findViewById<View>(R.id.cg_selected_countries).visibility = View.GONE
            findViewById<TextView>(R.id.tv_description).text = "Not selected"
        } else {
            findViewById<View>(R.id.cg_selected_countries).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_description).text = "Add destination"

        }
    }

    private fun addDestinationChip(country: String) {
        // Inflated with this as parent only for layout params; the chip is attached to the chip
        // group below, not to this view.
        val chip = LayoutInflater.from(context).inflate(R.layout._view_destination_chip, this, false) as Chip
        chip.text = country
        // generateViewId gives every new chip a distinct id.
        chip.id = ViewCompat.generateViewId()
        chip.setOnCloseIconClickListener {
            // Names are unique in the list, so removing by chip text drops exactly that entry;
            // listeners are told before the chip leaves the group.
            destinationList.remove((it as Chip).text.toString())
            notifyListeners(it.text.toString())
            findViewById<ChipGroup>(R.id.cg_selected_countries).removeView(it)
            updateDestinationDescription()

        }
        findViewById<ChipGroup>(R.id.cg_selected_countries).addView(chip)
    }

    private fun notifyListeners(country: String) {
        // The live list is iterated, so a listener must not add or remove listeners from inside
        // onDestinationRemoved.
        for (listener in listeners) {
            listener.onDestinationRemoved(
                country
            )
        }
    }

    fun addChangeListener(listener: OnDestinationChangedListener) {
        // The same listener can be added twice and is then notified twice; removeChangeListener
        // drops one occurrence per call.
        listeners.add(listener)
    }

    fun removeChangeListener(listener: OnDestinationChangedListener) {
        listeners.remove(listener)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val styledAttributes: TypedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.SelectedActionView, 0, 0)

        // A missing title falls back to "Action", and the pencil is shown unless showPencil is
        // false.
        val actionTitle = styledAttributes.getString(R.styleable.SelectedActionView_actionTitle) ?: "Action"
        setTitle(actionTitle)

        val description = styledAttributes.getString(R.styleable.SelectedActionView_actionDescription)
        setDescription(description)

        val used = styledAttributes.getBoolean(R.styleable.SelectedActionView_showPencil, true)
        changeEditImgVisibility(used)

        styledAttributes.recycle()
    }

    fun setSafeOnClickListener(listener: SafeClickListener) {
        // Only taps on the description text trigger the listener, not taps elsewhere in the row.
        findViewById<View>(R.id.tv_description).setSafeOnClickListener(listener)

    }

    fun setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        findViewById<View>(R.id.tv_description).setSafeOnClickListener(onSafeClick)
    }

    fun changeEditImgVisibility(isVisible: Boolean) {
        if (isVisible) {
            // Draws the pencil at the end of the text at its intrinsic size; the zeros in the
            // other branch clear every compound drawable.
            findViewById<TextView>(R.id.tv_description).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_pencil_aggr, 0)
        } else {
            findViewById<TextView>(R.id.tv_description).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_action).text = title
    }

    fun setDescription(description: String?) {
        // Null or empty shows the same "Not selected" text used when the chip list is empty.
        if (description.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_description).text = "Not selected"
        }
        else {
            findViewById<TextView>(R.id.tv_description).text = description
        }
    }

    interface OnDestinationChangedListener {
        fun onDestinationRemoved(country: String)
    }
}
