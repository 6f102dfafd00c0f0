/*
 * Shows search results as product rows and lets the user open a product or toggle whether it is in
 * the library. Each bind fills a recycled row in four steps: images (product photo and library
 * icon), texts (title, optional producer, rating number), rating-bar styling, and a height reset.
 * A tap on the row goes to openProductListener with the product and its position. A tap on the
 * library icon flips isAddedToLibrary on the matching item in list, redraws the icon and reports
 * the new state through libraryClickedListener.
 */
package ch.jalvivio.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Product
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.ui.view.ratingbar.BaseRatingBar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

/**
 * list is read by index on every bind and click, and the click handler writes to its items, so
 * replacing or changing it needs a matching notify call on this adapter.
 */
class LibrarySearchRecyclerAdapter(
    var list: ArrayList<Product> = ArrayList(),
    var libraryClickedListener: LibraryClickedListener<Product>,
    var openProductListener: ((Product, Int) -> Unit)
) :
    RecyclerView.Adapter<LibrarySearchRecyclerAdapter.LibrarySearchViewHolder>() {

    /**
     * Called after an icon toggle with the new membership flag and the product id; the type
     * parameter T is not used by the method.
     */
    interface LibraryClickedListener<T> {
        fun onAddedToLibrary(isSelected: Boolean, productId: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibrarySearchViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout._item_library_search, parent, false)
        // The holder keeps its own references to the listeners it gets here, so reassigning
        // libraryClickedListener or openProductListener on the adapter later reaches only rows
        // created afterwards.
        return LibrarySearchViewHolder(itemView, libraryClickedListener, openProductListener)
    }

    /**
     * Holders are recycled, so the helpers below set views for both the true and false case
     * instead of relying on the layout's defaults.
     */
    override fun onBindViewHolder(holder: LibrarySearchViewHolder, position: Int) {
        initImages(holder, position)
        initTexts(holder, position)
        initRating(holder, position)
        initResizableView(holder)
    }

    private fun initRating(holder: LibrarySearchViewHolder, position: Int) {
        val context: Context = holder.itemView.context

        // A null rate is treated like 0, so both count as not rated; for example 3.7 takes the
        // blue-star branch, while null or 0 take the gray one.
        val averageRate: Float = list[position].averageRate ?: 0f
        if (averageRate > 0f) {
            holder.ratingBar.setRating(averageRate)
            holder.ratingBar.setEmptyDrawableRes(R.drawable._ic_star_empty)
            holder.ratingBar.setFilledDrawableRes(R.drawable._ic_star_dark_blue)

            // The two flags are switched as a pair so tvAvgRating can be styled by its enabled and
            // activated state; the else branch clears both.
            holder.tvAvgRating.isEnabled = true
            holder.tvAvgRating.isActivated = true
            holder.tvRatingDescription.text =
                context.getString(R.string.welcome_page_avg_rating)
        } else {
            holder.ratingBar.setEmptyDrawableRes(R.drawable._ic_star_gray)
            holder.ratingBar.setFilledDrawableRes(R.drawable._ic_star_gray)

            holder.tvAvgRating.isEnabled = false
            holder.tvAvgRating.isActivated = false
            holder.tvRatingDescription.text =
                context.getString(R.string.product_not_rated)
        }
    }

    private fun initImages(holder: LibrarySearchViewHolder, position: Int) {
        initItemImage(holder, position)

        // The icon reflects the stored isAddedToLibrary flag, which the holder's onClick flips in
        // place, so a later rebind shows the toggled state.
        if (list[position].isAddedToLibrary) {
            holder.imgAddToLibrary.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.drawable.ic_add_to_lib_active
                )
            )
        } else {
            holder.imgAddToLibrary.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.drawable.ic_add_to_lib
                )
            )
        }
    }

    private fun initResizableView(holder: LibrarySearchViewHolder) {
        val params: ViewGroup.LayoutParams = holder.itemView.layoutParams
        // Resets the height on every bind so a recycled row sizes to its new content instead of
        // keeping a height set earlier.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        holder.itemView.layoutParams = params
    }

    /**
     * The rating number uses %.1f with the default locale, so 3.46 shows as 3.5, a null rate shows
     * as 0.0, and the decimal separator may be a comma.
     */
    private fun initTexts(holder: LibrarySearchViewHolder, position: Int) {
        holder.tvTitle.text = list[position].getProductName()

        // if producer name is present, add it
        if (list[position].getProducerName()?.isNotEmpty() == true) {
            // Null and empty producer names both hide the view with GONE, so no blank space is
            // left in the row.
            holder.tvProducerName.visibility = View.VISIBLE
            holder.tvProducerName.text =
                holder.itemView.context.getString(R.string.library_by_producer, list[position].getProducerName())
        } else {
            holder.tvProducerName.visibility = View.GONE
        }

        // convert rating to a formatted string (one digit after point)
        holder.tvAvgRating.text =
            String.format("%.1f", list[position].averageRate ?: 0f)
    }

    private fun initItemImage(holder: LibrarySearchViewHolder, position: Int) {
        // load the product image only if the product has one
        val imageProductId = list[position].imageProductId
        // Rows without an image id clear any pending or shown Glide load, so a recycled row
        // neither keeps the previous product's photo nor has a late request land in it.
        if (imageProductId != null) {
            val url = ItemController.getPhotoFileUrl(imageProductId)

            // The signature adds the image id to Glide's cache key; the placeholder shows until
            // the load finishes.
            Glide.with(holder.imgItem)
                .load(url)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_item_placeholder)
                )
                .signature(
                    ObjectKey(
                        list[position].imageProductId
                            ?: System.currentTimeMillis().toString()
                    )
                )
                .into(holder.imgItem)
        } else {
            Glide.with(holder.imgItem).clear(holder.imgItem)
        }
    }

    override fun getItemCount(): Int = list.size

    /**
     * Declared inner so the click handlers can read and write the adapter's list.
     */
    inner class LibrarySearchViewHolder(
        view: View,
        var libraryClickedListener: LibraryClickedListener<Product>,
        val openProductListener: (Product, Int) -> Unit
    ) :
        RecyclerView.ViewHolder(view), View.OnClickListener {
        var imgItem: ImageView = view.findViewById(R.id.imgItem)
        var imgAddToLibrary: ImageView = view.findViewById(R.id.imgAddToLibrary)
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvProducerName: TextView = view.findViewById(R.id.tvProducerName)
        var tvAvgRating: TextView = view.findViewById(R.id.tvAvgRating)
        var tvRatingDescription: TextView = view.findViewById(R.id.tvRatingDescription)
        val ratingBar: BaseRatingBar = view.findViewById(R.id.ratingBar)

        init {
            view.setSafeOnClickListener {
                // NO_POSITION means the holder is no longer bound to an item, so the tap is
                // dropped instead of indexing list with -1.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setSafeOnClickListener
                val product = list[adapterPosition]
                openProductListener.invoke(product, adapterPosition)
            }

            // Only the icon toggles library membership; taps elsewhere on the row open the
            // product.
            imgAddToLibrary.setSafeOnClickListener(this::onClick)
        }

        /**
         * Flips the item's flag, redraws the icon and then reports to the listener; the product id
         * must be non-null, or the !! throws after the flag has already changed.
         */
        override fun onClick(view: View?) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // invert product status
            list[adapterPosition].isAddedToLibrary =
                !list[adapterPosition].isAddedToLibrary

            // The icon is updated directly rather than through a notify call, so the row changes
            // without a rebind.
            if (list[adapterPosition].isAddedToLibrary) {
                imgAddToLibrary.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_add_to_lib_active
                    )
                )
            } else {
                imgAddToLibrary.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_add_to_lib
                    )
                )
            }

            // inform listener
            libraryClickedListener.onAddedToLibrary(
                list[adapterPosition].isAddedToLibrary,
                list[adapterPosition].id!!
            )
        }
    }
}
