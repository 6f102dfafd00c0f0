/*
 * Shows up to five reviews as ReviewView rows, plus a show-all button when more exist and a
 * progress bar while loading. Each row copies the delete callback when it is created, so
 * setOnDeleteCallback should come before updateReviews. showProgressBar reveals the spinner, and
 * the next updateReviews hides it.
 */
package ch.jalvivio.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ComponentReviewListBlockBinding
import ch.jalvivio.model.Review
import ch.jalvivio.ui.callback.OnReviewEditCallback

class ReviewListBlockView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        _binding = ComponentReviewListBlockBinding.bind(inflate(context, R.layout._component_review_list_block, this))
    }

    /**
     * Only rows built after this is set receive it; existing rows keep the old value.
     */
    private var deleteCallback: OnReviewEditCallback? = null
    fun setBtnMoreClickListener(listener: View.OnClickListener?) {
        binding.btnShowAllReview.setSafeOnClickListener(listener)
    }
    fun setOnDeleteCallback(callback: OnReviewEditCallback) {
        deleteCallback = callback
    }

    private var reviewList: ArrayList<Review>? = null

    fun showProgressBar() {
        binding.reviewProgressbar.visibility = View.VISIBLE
    }

    /**
     * Rebuilds all rows from scratch: for example, 7 reviews give 5 rows and a visible show-all
     * button, 5 give 5 rows and no button, and 0 hide the container.
     */
    fun updateReviews(list: ArrayList<Review>) {
        binding.reviewListContainer.removeAllViews()
        // The previously held list is emptied when a different list object arrives. The identity
        // check keeps the incoming list intact when the same object is passed again.
        if (reviewList !== list) reviewList?.clear()
        reviewList = list

        // Only the first SHORT_REVIEW_LIST_SIZE reviews are shown inline
        list.take(SHORT_REVIEW_LIST_SIZE).forEachIndexed { index, review ->
            ReviewView(context).apply {

                initReviewData(review, index)
                binding.reviewListContainer.addView(this)
                setOnDeleteCallback(deleteCallback)
            }
        }
        binding.reviewListContainer.invalidate()
        binding.reviewListContainer.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        binding.btnShowAllReview.visibility = if (list.size > SHORT_REVIEW_LIST_SIZE) View.VISIBLE else View.GONE

        binding.reviewProgressbar.visibility = View.GONE
    }

    /**
     * Assigned in the constructor, so the binding getter is safe after construction.
     */
    private var _binding: ComponentReviewListBlockBinding? = null
    private val binding get() = _binding!!

    companion object {
        private const val SHORT_REVIEW_LIST_SIZE = 5
    }
}
