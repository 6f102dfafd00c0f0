/*
 * Shows product search results as rows with a name, an SKU and an image loaded by Glide, and
 * forwards row taps to an OnItemClickedListener. onBindViewHolder fills the texts, loads the
 * image, then resets the row height. Each helper reads list at the bound position. The image URL
 * comes from ItemController using the item's image id, and a placeholder shows while loading.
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
import ch.jalvivio.model.aggregation.ProductSearch
import ch.jalvivio.network.controller.ItemController

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

class ProductSearchRecyclerAdapter(var list: ArrayList<ProductSearch> = ArrayList(),
                                   var listener: OnItemClickedListener<ProductSearch>
) : RecyclerView.Adapter<ProductSearchRecyclerAdapter.ProductSearchViewHolder>() {


    inner class ProductSearchViewHolder(view: View,
                                        var listener: OnItemClickedListener<ProductSearch>
    ) : RecyclerView.ViewHolder(view) {
        var imgItem: ImageView
        var tvTitle: TextView
        var tvSKU: TextView
        val tvProducerName: TextView

        init {
            imgItem = view.findViewById(R.id.imgItem)
            tvTitle = view.findViewById(R.id.tvTitle)
            tvSKU = view.findViewById(R.id.tvSKU)
            tvProducerName = view.findViewById(R.id.tvProducerName)

            view.setSafeOnClickListener {
                // Guards against taps on a row that is being removed or not yet laid out, where
                // adapterPosition is NO_POSITION and indexing list would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setSafeOnClickListener
                listener.onItemClicked(view, list[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductSearchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product_search, parent, false)
        return ProductSearchViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: ProductSearchViewHolder, position: Int) {

        initTexts(holder, position)
        initItemImage(holder, position)

        // Runs on every bind, so recycled rows are resized as well as new ones.
        initResizableView(holder)
    }

    private fun initResizableView(holder: ProductSearchViewHolder) {
        // Puts WRAP_CONTENT back into the row's layout params so the row sizes to its current
        // content rather than to whatever height the params held before.
        val lp: ViewGroup.LayoutParams = holder.itemView.layoutParams
        lp.height = RecyclerView.LayoutParams.WRAP_CONTENT
        holder.itemView.layoutParams = lp
    }

    private fun initTexts(holder: ProductSearchViewHolder, position: Int) {
        // A null addInfo sets a null text, which leaves the title empty.
        holder.tvTitle.text = list[position].addInfo?.productName
        holder.tvSKU.text = "SKU: ${list[position].externalID}"
    }

    private fun initItemImage(holder: ProductSearchViewHolder, position: Int){
        // Rows without an image id start no load and clear any previous image from imgItem.
        list[position].imageProductId?.let { imageProductId ->
            val url = ItemController.getPhotoFileUrl(imageProductId)

            // Glide.with(imgItem) ties the request to that view's lifecycle. into() replaces any
            // earlier request on a recycled view, so a late image from an old row cannot land
            // here.
            Glide.with(holder.imgItem)
                .load(url)
                .apply(RequestOptions()
                    .placeholder(R.drawable.ic_item_placeholder)
                )
                .signature(ObjectKey(list[position].imageProductId?: System.currentTimeMillis().toString()))
                .into(holder.imgItem)
        } ?: Glide.with(holder.imgItem).clear(holder.imgItem)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
