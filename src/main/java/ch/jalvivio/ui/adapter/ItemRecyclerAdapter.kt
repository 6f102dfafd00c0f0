/*
 * Turns a list of Item records into RecyclerView rows that show each product's image, status icon,
 * name, producer, date added and average rating, and passes row taps and add-to-library taps to
 * the caller. onCreateViewHolder inflates a row and gives the holder the adapter's two listeners,
 * and onBindViewHolder fills the row from list[position]. The holder does not keep its item; at
 * tap time it reads the adapter's shared list again by adapterPosition, so the list must still
 * match what was last bound. The library icon is derived from product.isAddedToLibrary on every
 * bind.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Item
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.ui.view.ratingbar.BaseRatingBar
import ch.jalvivio.util.TimeUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

/**
 * list is read both when binding and when a tap happens, so replacing or editing it changes what
 * later taps deliver.
 */
class ItemRecyclerAdapter(
    var list: ArrayList<Item> = ArrayList(),
    var listener: OnItemClickedListener<Item>,
    val addToLibraryListener: (Item) -> Unit
) : RecyclerView.Adapter<ItemRecyclerAdapter.ItemViewHolder>() {

    inner class ItemViewHolder(
        view: View,
        var listener: OnItemClickedListener<Item>,
        val addToLibraryListener: (Item) -> Unit
    ) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var ivAddToLibrary: ImageView = view.findViewById(R.id.imgAddToLibrary)
        var image: ImageView = view.findViewById(R.id.imgItem)
        var ivLock: ImageView = view.findViewById(R.id.ivLock)
        val ratingBar: BaseRatingBar = view.findViewById(R.id.ratingBar)
        var title: TextView = view.findViewById(R.id.tvTitle)
        var tvProducerName: TextView = view.findViewById(R.id.tvProducerName)
        var tvAvgRating: TextView = view.findViewById(R.id.tvAvgRating)
        var tvRatingDescription: TextView = view.findViewById(R.id.tvRatingDescription)
        var tvAddedOn: TextView = view.findViewById(R.id.tvAddedOn)

        init {
            // Taps on the whole row go to onClick below, which passes the view and its current
            // item to listener.
            view.setSafeOnClickListener(this::onClick)
            ivAddToLibrary.setSafeOnClickListener {
                // During removal or before layout the position is NO_POSITION (-1), and indexing
                // list with it would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setSafeOnClickListener
                val item = list[adapterPosition]

                // This is the reverse of the mapping in onBindViewHolder: an item already in the
                // library now shows the inactive icon. Item itself is not changed here, so the
                // next bind sets the icon again from isAddedToLibrary.
                val icon = if (item.product?.isAddedToLibrary == true) {
                    R.drawable.ic_add_to_lib
                } else {
                    R.drawable.ic_add_to_lib_active
                }

                ivAddToLibrary.setImageDrawable(itemView.context.getDrawable(icon))
                addToLibraryListener.invoke(item)
            }
        }

        override fun onClick(v: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // The position is looked up when the tap happens, not when the row was bound, so a row
            // that has moved reports its current item.
            listener.onItemClicked(v, list[adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout._item_reading_history, parent, false)
        return ItemViewHolder(view, listener, addToLibraryListener)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val context = holder.itemView.context
        val item: Item = list[position]

        //load image
        item.product?.imageProductId?.let {
            // Keying the cache signature on imageProductId gives each image id its own cache
            // entry. When there is no id, the elvis after the block clears the recycled ImageView
            // so it does not keep another row's photo.
            Glide.with(holder.image)
                    .load(ItemController.getPhotoFileUrl(it))
                    .apply(RequestOptions().placeholder(R.drawable.ic_item_placeholder))
                    .signature(ObjectKey(item.product?.imageProductId ?: System.currentTimeMillis().toString()))
                    .into(holder.image)
        } ?: Glide.with(holder.image).clear(holder.image)

        //initialize lock icon
        when (item.statusCode) {
            // Sealed and registered items show a closed lock, tapped items show a completion icon,
            // and any other status shows an open lock.
            Item.Status.SEALED, Item.Status.REGISTERED -> {
                holder.ivLock.setImageDrawable(context.getDrawable(R.drawable._ic_lock_closed_gray))
            }
            Item.Status.TAPPED -> {
                holder.ivLock.setImageDrawable(context.getDrawable(R.drawable.ic_complete))
            }
            else -> {
                holder.ivLock.setImageDrawable(context.getDrawable(R.drawable._ic_lock_open_gray))
            }
        }

        //initialize products name
        holder.title.text = item.product?.getProductName()

        //initialize producer name (use SubBrand if available)
        if (!item.product?.addInfo?.subBrand.isNullOrEmpty()) {
            // A subBrand is shown only when it is non-null and non-empty. Otherwise the row falls
            // back to the producer name.
            holder.tvProducerName.text = item.product?.addInfo?.subBrand
        } else {
            holder.tvProducerName.text = item.product?.getProducerName()
        }

        //initialize date added
        holder.tvAddedOn.text = context.getString(
            R.string.added_on,
            TimeUtil.getFormattedDate(item.updatedAt.orEmpty(), "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy")
        )

        //initialize average rating
        val avgRate = item.product?.averageRate ?: 0f
        // A missing product or rating counts as 0. A rating of 3.456, for example, shows as "3.5"
        // and fills the stars, though String.format uses the default locale and may print "3,5".
        if (avgRate > 0f) {
            holder.ratingBar.setRating(avgRate)
            holder.ratingBar.setEmptyDrawableRes(R.drawable._ic_star_empty)
            holder.ratingBar.setFilledDrawableRes(R.drawable._ic_star_dark_blue)
            holder.tvAvgRating.isEnabled = true
            holder.tvAvgRating.isActivated = true
            holder.tvAvgRating.text = String.format("%.1f", avgRate)
            holder.tvRatingDescription.text = context.getString(R.string.welcome_page_avg_rating)
        } else {
            // Both drawables are gray, so filled and empty stars look the same, and the text reads
            // "0.0".
            holder.ratingBar.setEmptyDrawableRes(R.drawable._ic_star_gray)
            holder.ratingBar.setFilledDrawableRes(R.drawable._ic_star_gray)
            holder.tvAvgRating.isEnabled = false
            holder.tvAvgRating.isActivated = false
            holder.tvAvgRating.text = avgRate.toString()
            holder.tvRatingDescription.text = context.getString(R.string.product_not_rated)
        }

        //initialize isAddedToLibrary
        val icon = if (item.product?.isAddedToLibrary == true) {
            // An item in the library shows the active icon. The click handler in ItemViewHolder
            // flips this choice before calling addToLibraryListener.
            R.drawable.ic_add_to_lib_active
        } else {
            R.drawable.ic_add_to_lib
        }
        holder.ivAddToLibrary.setImageDrawable(context.getDrawable(icon))

        //initialize view layout
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
    }
}
