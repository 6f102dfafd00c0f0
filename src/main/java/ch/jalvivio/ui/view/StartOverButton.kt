/*
 * A compound button that shows whether "start over" is available by recolouring its label and
 * swapping its icon between blue and gray. Assigning isButtonEnabled drives both the look and
 * whether taps reach the caller, and setClickListener reads that flag at tap time.
 */
package ch.jalvivio.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ComponentStartOverButtonBinding
import com.bumptech.glide.Glide

class StartOverButton : LinearLayout {

    private var binding: ComponentStartOverButtonBinding? = null
    /**
     * Only assignments run the setter, so until the first assignment the text and icon keep
     * whatever the inflated layout sets, even though the flag reads false.
     */
    var isButtonEnabled = false
        set(value) {
            field = value
            if (value) {
                enableButton()
            } else {
                disableButton()
            }
        }

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.component_start_over_button, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.component_start_over_button, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.component_start_over_button, this)
    }

    /**
     * The enabled check runs on each tap, so turning the button on or off later needs no new
     * listener, and taps while disabled are dropped silently.
     */
    fun setClickListener(onSafeClick: (View) -> Unit) {
        setSafeOnClickListener {
            if (isButtonEnabled) {
                onSafeClick(it)
            }
        }
    }

    /**
     * Shows the active look with the blue text colour and the blue delete icon, which Glide loads
     * into imgIcon.
     */
    private fun enableButton() {
        findViewById<TextView>(R.id.tvBtnText)
            .setTextColor(ContextCompat.getColor(context, R.color.jalvivioBlue))

        Glide.with(this)
            .load(R.drawable.ic_delete_blue)
            .into(findViewById<ImageView>(R.id.imgIcon))
    }

    /**
     * Mirror of enableButton using the disabled text colour and the gray icon.
     */
    private fun disableButton() {
        findViewById<TextView>(R.id.tvBtnText)
            .setTextColor(ContextCompat.getColor(context, R.color.disabled_btn_text))

        Glide.with(this)
            .load(R.drawable.ic_delete_gray)
            .into(findViewById<ImageView>(R.id.imgIcon))
    }

}
