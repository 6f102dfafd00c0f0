/*
 * Shows reviews in a RecyclerView, either all of them or only the first five, and lets users
 * remove their own reviews through a callback. Binding reads the nullable list by position, shows
 * the remove button only on the user's own reviews, hides empty comments and reformats the date.
 * The holder wires the remove button once, at creation, and finds its review by adapter position
 * when the button is clicked.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Review
import ch.jalvivio.ui.callback.OnReviewEditCallback
import ch.jalvivio.ui.view.ratingbar.BaseRatingBar
import ch.jalvivio.util.TimeUtil

/**
 * isFullList chooses between counting the whole list and counting only the first REVIEW_LIST_SIZE
 * entries; isButtonsDisabled is checked when the button is clicked, not when it is shown.
 */
class ReviewRecyclerAdapter(private val callback: OnReviewEditCallback,
                            private var isFullList: Boolean = true,
                            private var isButtonsDisabled: Boolean = false
) : RecyclerView.Adapter<ReviewRecyclerAdapter.ReviewViewHolder>() {

    /**
     * Null until it is assigned; while it is null getItemCount returns 0, so no row is bound.
     */
    var list: ArrayList<Review>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder {
        return ReviewViewHolder(LayoutInflater.from(parent.context).inflate(R.layout._component_review_item, parent,false))
    }

    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
        val isMyReview = list?.get(position)?.isMyReview == true
        if (isMyReview) {
            holder.btnRemoveReview.visibility = View.VISIBLE
        } else {
            holder.btnRemoveReview.visibility = View.GONE
        }
        val comment = list?.get(position)?.comment;
        // A null or empty comment collapses its view, and both branches set visibility so recycled
        // rows carry no old state.
        if (comment.isNullOrEmpty()) {
            holder.tvComment.visibility = View.GONE
        } else {
            holder.tvComment.visibility = View.VISIBLE
            holder.tvComment.text = list?.get(position)?.comment
        }
        holder.tvFullname.text = list?.get(position)?.fullname
        // A missing rate shows as zero stars.
        val rate = list?.get(position)?.rate ?: 0f
        holder.ratingBar.setRating(rate)
        val date = list?.get(position)?.date
        if (date != null) {
            // Turns a yyyy-MM-dd string into dd/MM/yyyy for display.
            val formattedDate = TimeUtil.getFormattedDate(date,
                "yyyy-MM-dd",
                "dd/MM/yyyy")
            holder.tvCommentDate.text = formattedDate
            holder.tvCommentDate.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the date's space in the row layout.
            holder.tvCommentDate.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        // With isFullList false, take caps the count, so 12 reviews give 5 rows and 3 reviews give
        // 3.
        return if (isFullList) {
            list?.size ?: 0
        } else {
            list?.take(REVIEW_LIST_SIZE)?.size ?: 0
        }
    }

    inner class ReviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val btnRemoveReview: ImageView = view.findViewById(R.id.btnRemoveReview)
        val ratingBar: BaseRatingBar = view.findViewById(R.id.ratingBar)
        val tvFullname: TextView = view.findViewById(R.id.tvUsername)
        val tvComment: TextView = view.findViewById(R.id.tvComment)
        val tvCommentDate: TextView = view.findViewById(R.id.tvCommentDate)

        init {
            btnRemoveReview.setOnClickListener {
                // Clicks are ignored while buttons are disabled or when the holder has no adapter
                // position, for example after its item was removed; otherwise the review's id and
                // itemId go to the callback.
                if (!isButtonsDisabled && adapterPosition != RecyclerView.NO_POSITION) {
                    callback.removeReview(list?.get(adapterPosition)?.id!!,
                        list?.get(adapterPosition)?.itemId!!)
                }
            }
        }
    }

    companion object {
        private const val REVIEW_LIST_SIZE = 5
    }
}
