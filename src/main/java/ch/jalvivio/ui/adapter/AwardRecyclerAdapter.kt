/*
 * Lists awards as an image plus an optional points label. Each bind sizes the image view as a
 * square or a wide rectangle, depending on the award. It then loads the image URL through Glide
 * and sets the points text with a singular or plural word.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Award
import ch.jalvivio.util.FormatUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey

class AwardRecyclerAdapter(var list: ArrayList<Award> = arrayListOf()) : RecyclerView.Adapter<AwardRecyclerAdapter.AwardViewHolder> () {

    /**
     * Sizes are in dp and are turned into pixels on each bind by FormatUtil.dpToPixels; the
     * rectangle is twice as wide as it is tall.
     */
    companion object {

        private const val IMAGE_WIDTH_RECT_DP = 110
        private const val IMAGE_HEIGHT_RECT_DP = 55
        private const val IMAGE_WIDTH_SQUARE_DP = 80
        private const val IMAGE_HEIGHT_SQUARE_DP = 80
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AwardViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.component_award, parent, false)
        return AwardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: AwardViewHolder, position: Int) {
        setAwardImage(position, holder.imgAward)
        setPointCount(position, holder.tvAwardPoints)
    }

    private fun setAwardImage(position: Int, imgAward: ImageView) {
        // Both sides are set on every bind, since a recycled view may still carry the other
        // shape's size.
        if (list[position].isImageSquare) {
            imgAward.layoutParams.width = FormatUtil.dpToPixels(IMAGE_WIDTH_SQUARE_DP, imgAward.resources)
            imgAward.layoutParams.height = FormatUtil.dpToPixels(IMAGE_HEIGHT_SQUARE_DP, imgAward.resources)
        } else {
            imgAward.layoutParams.width = FormatUtil.dpToPixels(IMAGE_WIDTH_RECT_DP, imgAward.resources)
            imgAward.layoutParams.height = FormatUtil.dpToPixels(IMAGE_HEIGHT_RECT_DP, imgAward.resources)
        }
        // The layout params were changed in place, so the view must request a new layout for the
        // new size to take effect.
        imgAward.requestLayout()
        // ObjectKey makes the award object part of Glide's cache key, so two awards with the same
        // URL but unequal award objects are cached separately.
        Glide.with(imgAward)
            .load(list[position].imageUrl)
            .signature(ObjectKey(list[position]))
            .into(imgAward)
    }

    private fun setPointCount(position: Int, pointTextView: TextView) {
        val awardPoints = list[position].awardPoints

        // awardPoints is compared as text. "0" hides the label, "1" gives "1 " plus the singular
        // word, and "5" gives "5 " plus the plural word.
        if (awardPoints == "0") {
            pointTextView.visibility = View.GONE
        } else {
            pointTextView.visibility = View.VISIBLE
            pointTextView.text = awardPoints + " " + (if (awardPoints == "1") pointTextView.resources.getString(R.string.award_points_singular) else pointTextView.resources.getString(R.string.award_points_plural))
        }
    }

    inner class AwardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgAward: ImageView = itemView.findViewById(R.id.imgAward)
        var tvAwardPoints: TextView = itemView.findViewById(R.id.tvAwardPoints)
    }

}
