/*
 * Binds promo items to rows of a RecyclerView. Each row is inflated from the promo item layout,
 * and its views are looked up once in the holder. On every bind the row gets a striped background,
 * an unwatched marker, a title, an HTML-formatted description and an author line. The adapter
 * reads the public list directly, so whoever changes it must notify the adapter before the rows
 * refresh.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.PromoItem
import ch.jalvivio.util.FormatUtil

class PromoRecyclerAdapter : RecyclerView.Adapter<PromoRecyclerAdapter.PromoViewHolder>() {

    /**
     * Read by index on every bind and counted by getItemCount; positions passed to
     * onBindViewHolder must stay within its size.
     */
    var list = ArrayList<PromoItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder {
        return PromoViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.component_promo_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: PromoViewHolder, position: Int) {
        // Odd positions are tinted and even ones are white, so rows 0, 2 and 4 are white and rows
        // 1 and 3 are tinted; both branches set a colour because recycled rows keep their last
        // one.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(
                ContextCompat.getColor(holder.itemView.context, R.color.colorSoftBackground))
        } else {
            holder.itemView.setBackgroundColor(
                ContextCompat.getColor(holder.itemView.context, R.color.white)
            )
        }
        // The marker shows only while the item is unwatched, and setting visibility in both
        // branches resets recycled rows.
        if (list[position].isWatched) {
            holder.imgIsWatched.visibility = View.GONE
        } else {
            holder.imgIsWatched.visibility = View.VISIBLE
        }
        // A missing organization gives an empty name, so the author template is still filled in.
        val authorName = list[position].organization?.name ?: ""
        holder.tvTitle.text = list[position].title
        holder.tvDescription.text = FormatUtil.getHtmlString(list[position].description)
        holder.tvAuthorName.text = holder.itemView.resources.getString(R.string.promo_activity_author_template, authorName)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class PromoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imgIsWatched: ImageView = view.findViewById(R.id.imgIsWatched)
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvAuthorName: TextView = view.findViewById(R.id.tvAuthorName)
        val tvDescription: TextView = view.findViewById(R.id.tvDescription)
    }
}
