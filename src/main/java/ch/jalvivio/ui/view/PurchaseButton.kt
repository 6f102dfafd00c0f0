/*
 * Inflates a purchase button layout into this LinearLayout and shows a price through a string
 * resource. Each constructor repeats the inflation and the lookup.
 */
package ch.jalvivio.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ch.jalvivio.fragrances.R

class PurchaseButton : LinearLayout {

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.component_purchase_button, this)
        tvProductPrice = findViewById(R.id.tvProductPrice)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.component_purchase_button, this)
        tvProductPrice = findViewById(R.id.tvProductPrice)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.component_purchase_button, this)
        tvProductPrice = findViewById(R.id.tvProductPrice)
    }

    /**
     * A val with no initializer, so every constructor must assign it after inflating, or
     * findViewById would find nothing.
     */
    private val tvProductPrice: TextView
    fun setPrice(price: String) {
        // The caller's string is inserted as the format argument, so it should already be
        // formatted.
        tvProductPrice.text = resources.getString(R.string.price_place_holder_brackets,price)
    }
}
