/*
 * Shows library items in a RecyclerView whose rows can be swiped left to pin them open and reveal
 * a remove button, and reports taps and pins to a listener. Binding reads each LibraryItem in
 * `list` and fills a LibrarySwipeableViewHolder, which sends its clicks back through the same
 * listener. Swipe events from the swipe manager pass through onGetSwipeReactionType,
 * onSwipeItemStarted, onSetSwipeBackground and onSwipeItem. The two result actions flip `isPinned`
 * on the shared list and rebind the row, and the bind step turns that flag into the row's resting
 * slide offset.
 */
package ch.jalvivio.ui.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.LibraryItem
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.ui.view.ratingbar.BaseRatingBar
import ch.jalvivio.util.extensions.hitTest
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder
import kotlin.math.roundToInt

/**
 * Swipeable adapter for the library items.
 * @property list items shown by the adapter
 * @property listener listener for clicks and swipe actions on the items
 */
class LibrarySwipeableAdapter(
        var list: ArrayList<LibraryItem> = ArrayList(),
        var listener: LibraryClickedListener<LibraryItem>
) : RecyclerView.Adapter<LibrarySwipeableAdapter.LibrarySwipeableViewHolder>(),
        SwipeableItemAdapter<LibrarySwipeableAdapter.LibrarySwipeableViewHolder> {

    /**
     * Stable ids are enabled, but getItemId returns the position, so an id follows the slot rather
     * than the item and shifts when earlier items are removed.
     */
    init {
        setHasStableIds(true)
    }

    /**
     * Callbacks for one row. Toggles (favorites, owned) are already applied to the list item and
     * icon before they are reported; removal and pinning only report the position.
     */
    interface LibraryClickedListener<in T> {

        /**
         * callback when user clicked on item.
         * @param clickedItem: clicked Item for further information [T] item, object which item clicked
         * @param position: position of clicked item
         */
        fun onItemClicked(clickedItem: T, position: Int)

        /**
         * callback when user clicked on review from Item
         * @param clickedItem: clicked Item for further information [T] item, object which item clicked
         * @param position: position of clicked item
         */
        fun onReviewClicked(clickedItem: T, position: Int)

        /**
         * callback when user swiped item to pin it
         * @param position: position of pinned item
         */
        fun onItemPinned(position: Int)

        /**
         * callback when user tap on favorites item
         * @param isSelected: Boolean true if selected, false otherwise
         * @param libraryId: id of clicked item
         * @param position: position of clicked item
         */
        fun onFavoritesClicked(isSelected: Boolean, libraryId: String?, position: Int)

        /**
         * callback when user tap on owned item
         * @param isSelected: Boolean true if selected, false otherwise
         * @param libraryId: id of clicked item
         * @param position: position of clicked item
         */
        fun onOwnedClicked(isSelected: Boolean, libraryId: String?, position: Int)

        /**
         * callback when user tap on remove item
         * @param clickedItem [T] item which item clicked
         * @param position Int position of clicked item
         */
        fun onRemoveItem(clickedItem: T, position: Int)
    }

    /**
     * Each row gets the adapter's current listener at creation, so replacing `listener` later does
     * not reach holders that already exist.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibrarySwipeableViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout._item_library_swipe, parent, false)
        return LibrarySwipeableViewHolder(view, listener)
    }

    /**
     * Runs the init helpers in order and then sets the swipe limits. Swipe amounts are fractions
     * of the row width: a left swipe may slide the container at most 28% and a right swipe not at
     * all. A pinned item rests at -0.28, so its behind views stay uncovered, and an unpinned one
     * rests at 0. The result actions rely on this, because they only flip `isPinned` and request a
     * rebind.
     */
    override fun onBindViewHolder(holder: LibrarySwipeableViewHolder, position: Int) {
        initImages(holder, position)
        initTexts(holder, position)
        initRating(holder, position)
        initResizableView(holder)
        initAddedVia(holder, position)

        val item = list[position]

        val swipeState = holder.swipeState

        holder.maxLeftSwipeAmount = -0.28f
        holder.maxRightSwipeAmount = 0f
        holder.swipeItemHorizontalSlideAmount = if (!item.isPinned) 0f else -0.28f
    }

    /**
     * Both icons are set in both branches, so a recycled holder never keeps the previous item's
     * owned or favorite state.
     */
    private fun initImages(holder: LibrarySwipeableViewHolder, position: Int) {
        initItemImage(holder, position)
        if (list[position].isOwned)
            holder.imgOwned.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable._ic_filter_owned_active))
        else
            holder.imgOwned.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable._ic_filter_owned))

        if (list[position].isFavorite)
            holder.imgFavorites.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable._ic_filter_favorites_active))
        else
            holder.imgFavorites.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable._ic_filter_favorites))
    }

    /**
     * With an image id, the photo URL comes from ItemController and Glide loads it with a
     * placeholder. The id is used as the cache signature, so cached images are told apart by id.
     * Without an id the request is cleared, so a recycled view does not keep an earlier item's
     * image.
     */
    private fun initItemImage(holder: LibrarySwipeableViewHolder, position: Int) {
        list[position].product.imageProductId?.let { imageProductId ->
            val imageUrl = ItemController.getPhotoFileUrl(imageProductId)
            val fileName = list[position].product.imageProductId
            Glide.with(holder.imgItem)
                    .load(imageUrl)
                    .apply(RequestOptions().placeholder(R.drawable.ic_item_placeholder))
                    .signature(ObjectKey(fileName ?: System.currentTimeMillis().toString()))
                    .into(holder.imgItem)
        } ?: Glide.with(holder.imgItem).clear(holder.imgItem)
    }

    /**
     * A non-empty sub-brand wins over the producer name; if both are empty or null, the line is
     * hidden.
     */
    private fun initTexts(holder: LibrarySwipeableViewHolder, position: Int) {
        holder.tvTitle.text = list[position].product.getProductName()
        if (list[position].product.addInfo?.subBrand?.isNotEmpty() == true) {
            holder.tvProducerName.visibility = View.VISIBLE
            holder.tvProducerName.text = holder.itemView.context.getString(R.string.library_by_producer, list[position].product.addInfo?.subBrand)
        } else if (!list[position].product.getProducerName().isNullOrEmpty()) {
            holder.tvProducerName.visibility = View.VISIBLE
            holder.tvProducerName.text = holder.itemView.context.getString(R.string.library_by_producer, list[position].product.getProducerName())
        } else {
            holder.tvProducerName.visibility = View.GONE
        }
        // One decimal in the default locale; a null average shows as 0.0, and 3.46 shows as 3.5.
        holder.tvAvgRating.text = kotlin.String.format("%.1f", list[position].product.averageRate ?: 0f)
        // Rounds to the nearest whole number, so 3.6 shows as 4.
        holder.tvOwnRating.text = list[position].product.myRate.roundToInt().toString()
    }

    /**
     * An average above zero gets dark blue stars, while zero or null shows gray for both empty and
     * filled stars, so every star looks the same. The text enabled and activated states follow the
     * same split.
     */
    private fun initRating(holder: LibrarySwipeableViewHolder, position: Int) {
        val rating = list[position].product.averageRate ?: 0f
        if (rating > 0.0f) {
            holder.ratingBar.rating = rating
            holder.ratingBar.emptyDrawableRes = R.drawable._ic_star_empty
            holder.ratingBar.filledDrawableRes = R.drawable._ic_star_dark_blue
            holder.tvAvgRating.isEnabled = true
            holder.tvAvgRating.isActivated = true
            holder.tvRatingDescription.text = holder.itemView.context.getString(R.string.welcome_page_avg_rating)
        } else {
            holder.ratingBar.emptyDrawableRes = R.drawable._ic_star_gray
            holder.ratingBar.filledDrawableRes = R.drawable._ic_star_gray
            holder.tvAvgRating.isEnabled = false
            holder.tvAvgRating.isActivated = false
            holder.tvRatingDescription.text = holder.itemView.context.getString(R.string.product_not_rated)
        }
        // An own rating below 1 counts as not rated, even 0.6, which would round to 1. Such rows
        // hide the number and show the rate-now icon and text, and tapping either one calls
        // onReviewClicked.
        if (list[position].product.myRate < 1f) {
            holder.tvOwnRating.visibility = View.INVISIBLE
            holder.ivNoOwnRating.visibility = View.VISIBLE
            holder.tvOwnRatingDescription.gravity = Gravity.CENTER_HORIZONTAL
            holder.tvOwnRatingDescription.text = holder.itemView.context.getString(R.string.rate_now)
        } else {
            holder.tvOwnRating.visibility = View.VISIBLE
            holder.ivNoOwnRating.visibility = View.GONE
            holder.tvOwnRatingDescription.gravity = Gravity.START
            holder.tvOwnRatingDescription.text = holder.itemView.context.getString(R.string.welcome_page_own_rating)
        }
    }

    /**
     * Sets the row height back to wrap content each time it is bound, so a height given to the row
     * earlier does not carry over.
     */
    private fun initResizableView(holder: LibrarySwipeableViewHolder) {
        val lp: ViewGroup.LayoutParams = holder.itemView.layoutParams
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        holder.itemView.layoutParams = lp
    }

    /**
     * Only the first entry of `addedVia` is shown, and the list must not be empty. Names are
     * compared to the enum constants' strings, and a name that matches none leaves the icon as it
     * was.
     */
    private fun initAddedVia(holder: LibrarySwipeableViewHolder, position: Int) {
        val addedVia = list[position].addedVia[0]
        when (addedVia.name) {
            LibraryItem.AddedViaTypes.SEARCH.toString() -> {
                holder.imgAddedVia.setImageResource(R.drawable.ic_search_gray)
            }
            LibraryItem.AddedViaTypes.NFC.toString() -> {
                holder.imgAddedVia.setImageResource(R.drawable.ic_added_via_nfc)
            }
            LibraryItem.AddedViaTypes.PHOTO.toString() -> {
                holder.imgAddedVia.setImageResource(R.drawable.ic_added_via_camera)
            }
        }
    }


    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Inner, so clicks read the adapter's `list` directly through the current adapter position.
     */
    inner class LibrarySwipeableViewHolder(view: View, var listener: LibraryClickedListener<LibraryItem>)
        : AbstractSwipeableItemViewHolder(view), View.OnClickListener {

        /**
         * The container is the foreground that slides during a swipe; `behindViews` lie under it
         * and contain the remove button.
         */
        override fun getSwipeableContainerView(): View {
            return container
        }

        var imgItem: ImageView = view.findViewById(R.id.imgItem)
        var imgFavorites: ImageView = view.findViewById(R.id.imgFavorites)
        var imgOwned: ImageView = view.findViewById(R.id.imgOwned)
        var ivNoOwnRating: ImageView = view.findViewById(R.id.ivNoOwnRating)
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvProducerName: TextView = view.findViewById(R.id.tvProducerName)
        var tvAvgRating: TextView = view.findViewById(R.id.tvAvgRating)
        var tvRatingDescription: TextView = view.findViewById(R.id.tvRatingDescription)
        val ratingBar: BaseRatingBar = view.findViewById(R.id.ratingBar)
        var tvOwnRating: TextView = view.findViewById(R.id.tvOwnRating)
        var tvOwnRatingDescription: TextView = view.findViewById(R.id.tvOwnRatingDescription)
        var container: FrameLayout = view.findViewById(R.id.container)
        var behindViews: ConstraintLayout = view.findViewById(R.id.containerBehind)
        var btnRemove: Button = view.findViewById(R.id.btnRemove)
        var imgAddedVia: ImageView = view.findViewById(R.id.imgAddedVia)

        /**
         * The row, container, no-rating icon and rating text use the extension listener;
         * favorites, owned and remove use a plain listener. All of them end in onClick.
         */
        init {
            view.setSafeOnClickListener(this::onClick)
            container.setSafeOnClickListener(this::onClick)
            imgFavorites.setOnClickListener(this)
            imgOwned.setOnClickListener(this)
            btnRemove.setOnClickListener(this)
            ivNoOwnRating.setSafeOnClickListener(this::onClick)
            tvOwnRatingDescription.setSafeOnClickListener(this::onClick)
        }

        /**
         * The position is checked before dispatch because it can be out of range, for example
         * NO_POSITION (-1) while the list is changing. Any view without its own branch, which
         * includes the row and container, counts as an item click.
         */
        override fun onClick(view: View?) {
            if (!isPositionValid(adapterPosition)) return
            when (view?.id) {
                R.id.imgFavorites -> {
                    onFavoritesClicked()
                }
                R.id.imgOwned -> {
                    onOwnedClicked()
                }
                R.id.btnRemove -> {
                    onRemoveItem()
                }
            R.id.ivNoOwnRating,
            R.id.tvOwnRatingDescription -> listener.onReviewClicked(list[adapterPosition], adapterPosition)
                else -> {
                    listener.onItemClicked(list[adapterPosition], adapterPosition)
                }
            }


        }

        /**
         * Flips the flag on the shared list item and swaps the icon at once without a rebind, then
         * reports the new state with the item id.
         */
        private fun onFavoritesClicked() {
            if (!isPositionValid(adapterPosition)) return

            list[adapterPosition].isFavorite = !list[adapterPosition].isFavorite
            if (list[adapterPosition].isFavorite)
                imgFavorites.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable._ic_filter_favorites_active))
            else
                imgFavorites.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable._ic_filter_favorites))
            listener.onFavoritesClicked(list[adapterPosition].isFavorite, list[adapterPosition].id, adapterPosition)
        }

        /**
         * Works the same way as onFavoritesClicked, but for the owned flag and icon.
         */
        private fun onOwnedClicked() {
            if (!isPositionValid(adapterPosition)) return

            list[adapterPosition].isOwned = !list[adapterPosition].isOwned
            if (list[adapterPosition].isOwned)
                imgOwned.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable._ic_filter_owned_active))
            else
                imgOwned.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable._ic_filter_owned))
            listener.onOwnedClicked(list[adapterPosition].isOwned, list[adapterPosition].id, adapterPosition)
        }

        /**
         * The item is not removed here; the listener decides what happens to it.
         */
        private fun onRemoveItem() {
            if (isPositionValid(adapterPosition)) listener.onRemoveItem(list[adapterPosition], adapterPosition)
        }

        /**
         * True only for 0 until list.size; for example -1, or 5 with five items, fails.
         */
        private fun isPositionValid(position: Int): Boolean {
            return if (list.size > position && position >= 0) return true
            else false
        }

    }

    /**
     * A left swipe becomes a pin action. Any other result (right swipe or cancel) becomes an unpin
     * action when the position is known, and null means no action.
     */
    override fun onSwipeItem(holder: LibrarySwipeableViewHolder, position: Int, result: Int): SwipeResultAction? {

        return if (result == RecyclerViewSwipeManager.RESULT_SWIPED_LEFT) {
            SwipeLeftResultAction(this, position)
        } else {
            if (position != RecyclerView.NO_POSITION) {
                UnpinResultAction(this, position)
            } else {
                null
            }
        }
    }

    /**
     * Moving to the swiped direction leaves the container at the swiped offset instead of
     * springing back.
     */
    private class SwipeLeftResultAction internal constructor(adapter: LibrarySwipeableAdapter, val pos: Int)
        : SwipeResultActionMoveToSwipedDirection() {
        private var adapter: LibrarySwipeableAdapter? = adapter
        private val position: Int = pos
        private var setPinned: Boolean = false

        /**
         * Pins the item only if it is not pinned yet, and rebinds the row so onBindViewHolder sets
         * the -0.28 resting offset. `setPinned` records that this swipe did the pinning.
         */
        override fun onPerformAction() {
            super.onPerformAction()

            val item = adapter?.list?.get(pos)
            if (item != null && !item.isPinned) {
                item.isPinned = true
                adapter?.notifyItemChanged(position)
                setPinned = true
            }
        }

        /**
         * The listener hears about the pin only after the slide finishes, and only when this
         * action changed the flag; swiping an already pinned row again reports nothing.
         */
        override fun onSlideAnimationEnd() {
            super.onSlideAnimationEnd()
            if (setPinned) {
                adapter?.listener?.onItemPinned(position)
            }
        }

        /**
         * The adapter reference is dropped here, so later calls on this action find it null.
         */
        override fun onCleanUp() {
            super.onCleanUp()
            adapter = null
        }
    }

    /**
     * A swipe can start only when the touch point hits the sliding container. Both horizontal
     * directions are allowed, but a right swipe cannot move the row because its maximum is 0.
     */
    override fun onGetSwipeReactionType(holder: LibrarySwipeableViewHolder, position: Int, x: Int, y: Int): Int {
        return if (holder.swipeableContainerView.hitTest(x, y)) {
            SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_H
        } else {
            SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_ANY
        }
    }

    /**
     * Rebinds every row whenever a swipe begins.
     */
    override fun onSwipeItemStarted(holder: LibrarySwipeableViewHolder, position: Int) {
        notifyDataSetChanged()
    }

    /**
     * The behind views are hidden for the neutral background and shown for any other background
     * type.
     */
    override fun onSetSwipeBackground(holder: LibrarySwipeableViewHolder, position: Int, type: Int) {
        if (type == RecyclerViewSwipeManager.DRAWABLE_SWIPE_NEUTRAL_BACKGROUND) {
            holder.behindViews.visibility = View.GONE
        } else {
            holder.behindViews.visibility = View.VISIBLE
        }
    }

    /**
     * The default result returns the container to its resting place. Clearing `isPinned` and
     * rebinding sets the offset back to 0. No listener callback is made for unpinning.
     */
    private class UnpinResultAction constructor(adapter: LibrarySwipeableAdapter, val position: Int)
        : SwipeResultActionDefault() {
        private var mAdapter: LibrarySwipeableAdapter? = adapter
        private val mPosition: Int = position

        /**
         * Only an item that is currently pinned is changed and rebound.
         */
        override fun onPerformAction() {
            super.onPerformAction()

            val item = mAdapter?.list?.get(position)

            if (item != null && item.isPinned) {
                item.isPinned = false
                mAdapter?.notifyItemChanged(mPosition)
            }
        }

        override fun onCleanUp() {
            super.onCleanUp()
            // clear the references
            mAdapter = null
        }
    }

    /**
     * Ids come straight from positions: row 3 always has id 3, whatever item it holds.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
