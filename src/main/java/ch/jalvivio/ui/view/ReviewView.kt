/*
 * Shows one review as a row inflated from a layout: every constructor inflates it and binds the
 * child views, initReviewData fills them from a Review, and the remove button passes that review's
 * ids to the callback set by setOnDeleteCallback. The review field is the state these share, so a
 * click always reports the review bound most recently. isButtonsDisabled gates that click, and a
 * null context makes every constructor throw through !!.
 */
package ch.jalvivio.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Review
import ch.jalvivio.ui.callback.OnReviewEditCallback
import ch.jalvivio.ui.view.ratingbar.BaseRatingBar
import ch.jalvivio.util.TimeUtil

class ReviewView : ConstraintLayout {
    private lateinit var btnRemoveReview: ImageView
    private lateinit var ratingBar: BaseRatingBar
    private lateinit var tvFullname: TextView
    private lateinit var tvComment: TextView
    private lateinit var tvCommentDate: TextView

    /**
     * The remove click reads its ids from here, so before initReviewData runs a click would report
     * the ids of a default Review().
     */
    private var review: Review = Review()

    private var callback: OnReviewEditCallback? = null

    /**
     * When true, remove clicks are dropped silently and the callback is never called; the button
     * stays visible.
     */
    var isButtonsDisabled = false

    /**
     * Inflation must come before initViews, because findViewById finds the children only once the
     * layout is attached to this view.
     */
    constructor(context: Context?) : super(context!!) {
        inflate(this.context, R.layout._component_review_item, this)
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        inflate(this.context, R.layout._component_review_item, this)
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        inflate(this.context, R.layout._component_review_item, this)
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context!!, attrs, defStyleAttr, defStyleRes) {
        inflate(this.context, R.layout._component_review_item, this)
        initViews()
    }

    private fun initViews() {
        btnRemoveReview = findViewById(R.id.btnRemoveReview)
        ratingBar = findViewById(R.id.ratingBar)
        tvFullname = findViewById(R.id.tvUsername)
        tvComment = findViewById(R.id.tvComment)
        tvCommentDate = findViewById(R.id.tvCommentDate)
        // The remove button removes the currently shown review
        btnRemoveReview.setSafeOnClickListener {
            if (!isButtonsDisabled) {
                callback?.removeReview(reviewId = review.id, itemId = review.itemId)
            }
        }
    }

    fun setOnDeleteCallback(
        callback: OnReviewEditCallback?
    ) {
        this.callback = callback
    }

    fun initReviewData(review: Review, position: Int) {
        this.review = review
        // isMyReview() is compared with true, so a null result hides the remove button just as
        // false does.
        if (review.isMyReview() == true) btnRemoveReview.visibility = View.VISIBLE else btnRemoveReview.visibility = View.GONE
        tvFullname.text = review.fullname
        // A comment of only spaces trims to empty and hides the comment view; otherwise the
        // untrimmed text is shown.
        if (review.comment?.trim().isNullOrEmpty()) {
            tvComment.visibility = View.GONE
        }
        else {
            tvComment.visibility = View.VISIBLE
            tvComment.text = review.comment
        }
        // A missing rate shows as an empty bar of 0.
        ratingBar.rating = review.rate ?: 0f
        review.date?.let {
            val date = TimeUtil.getFormattedDate(
                inputDate = it,
                inputDatePattern = "yyyy-MM-dd",
                outputDatePattern = "dd/MM/yyyy"

            )
            tvCommentDate.text = date
            tvCommentDate.visibility = View.VISIBLE
        } ?: kotlin.run {
            tvCommentDate.visibility = View.INVISIBLE
        }
    }
}
