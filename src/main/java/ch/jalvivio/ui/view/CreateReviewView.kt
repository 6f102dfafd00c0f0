/*
 * Review-entry block wrapping a rating bar that reports the chosen rating to a registered callback
 * only after the finger lifts. The change listener stores the latest rating, and a touch-up posts
 * a 50 ms delayed runnable that reads it, so the callback sees the value the bar settled on.
 */
package ch.jalvivio.ui.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ComponentCreateReviewBinding
import ch.jalvivio.ui.view.ratingbar.BaseRatingBar

class CreateReviewView : LinearLayout {
    companion object {
        private const val DEFAULT_REVIEW_RATING = 5.0f
    }

    private var ratingSelectedCallback: OnRatingSelectedCallback? = null
    private var _binding: ComponentCreateReviewBinding? = null
    private val binding get() = _binding!!

    constructor(
        context: Context,
    ) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        val view: View? = inflate(context, R.layout.component_create_review, this)
        _binding = ComponentCreateReviewBinding.bind(view!!)

        initRatingBar()
    }

    fun setOnRatingSelectedCallback(callback: OnRatingSelectedCallback) {
        ratingSelectedCallback = callback
    }

    fun resetRating() {
        findViewById<BaseRatingBar>(R.id.rateProduct).setRating(DEFAULT_REVIEW_RATING)
    }

    private fun initRatingBar() {
        // Captured by both lambdas; stays 5.0 until the bar reports a change, so a touch-up with
        // no change reports 5.0.
        var newRating = DEFAULT_REVIEW_RATING
        val handler = Handler()
        val runnable = Runnable { ratingSelectedCallback?.onSelected(newRating) }

        binding.rateProduct.setClearRatingEnabled(false)

        binding.rateProduct.setOnRatingChangeListener { _, rating, _ ->
            newRating = rating
        }

        binding.rateProduct.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Every touch-up posts another runnable, so two lifts within 50 ms deliver the
                // callback twice, each with the latest rating.
                handler.postDelayed(runnable, 50)
            }
            super.onTouchEvent(event)
        }
    }

    fun changeBlockVisibility(isVisible: Boolean) {
        if (isVisible) {
            binding.createReviewContainer.visibility = View.VISIBLE
        } else {
            binding.createReviewContainer.visibility = View.GONE
        }
    }
}
