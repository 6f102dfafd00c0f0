/*
 * Shows TagTemplate search results. Each row shows the customer name, destination and invoice
 * number from the template's customFields. The row for any field that is null or empty is hidden.
 * onBindViewHolder sets the texts, then the row visibility, then resets the height. A click sends
 * the entry at the holder's current position to the adapter's listener.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.aggregation.TagTemplate

class TemplateSearchRecyclerAdapter(
    var list: ArrayList<TagTemplate> = arrayListOf(),
    var listener: OnItemClickedListener<TagTemplate>
) : RecyclerView.Adapter<TemplateSearchRecyclerAdapter.TagTemplateViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagTemplateViewHolder {
        val resource = R.layout.component_template_search

        val view = LayoutInflater.from(parent.context).inflate(resource, parent, false)

        // The holder is an inner class and reads listener from the adapter when clicked, so
        // assigning a new listener also affects rows that already exist.
        return TagTemplateViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagTemplateViewHolder, position: Int) {
        initTexts(holder, position)
        changeRowVisibility(holder, position)
        initResizableView(holder)
    }

    /**
     * Resets the height to WRAP_CONTENT on every bind, so a recycled row can shrink or grow as
     * fields are hidden or shown.
     */
    private fun initResizableView(holder: TagTemplateViewHolder) {
        val layoutParams = holder.itemView.layoutParams
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        holder.itemView.layoutParams = layoutParams
    }

    private fun initTexts(holder: TagTemplateViewHolder, position: Int) {
        // When customFields is null, the safe calls give null for all three texts, and
        // changeRowVisibility hides all three rows.
        holder.tvCustomer.text = list[position].customFields?.customerName


        holder.tvDestination.text = list[position].customFields?.destination

        holder.tvInvoice.text = list[position].customFields?.invoiceNumber
    }

    private fun changeRowVisibility(holder: TagTemplateViewHolder, position: Int) {
        // isNullOrEmpty treats a missing customFields, a null value and an empty value alike, so
        // each of these hides the row. Visibility is set in both branches, so a recycled row never
        // keeps its previous state.
        holder.trCustomer.visibility = if (list[position].customFields?.customerName.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        holder.trInvoice.visibility = if (list[position].customFields?.invoiceNumber.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        holder.trDestination.visibility = if (list[position].customFields?.destination.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun getItemCount() = list.size

    /**
     * Being inner lets the click handler read the adapter's list and listener.
     */
    inner class TagTemplateViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var trCustomer: View
        var trDestination: View
        var trInvoice: View
        var tvInvoice: TextView
        var tvDestination: TextView
        var tvCustomer: TextView

        init {
            trCustomer = view.findViewById(R.id.tr_customer)
            trDestination = view.findViewById(R.id.tr_destination)
            trInvoice = view.findViewById(R.id.tr_invoice)
            tvInvoice = view.findViewById(R.id.tv_invoice)
            tvDestination = view.findViewById(R.id.tv_destination)
            tvCustomer = view.findViewById(R.id.tv_customer_name)

            view.setSafeOnClickListener {
                // The position is read when the click happens and checked against NO_POSITION, so
                // a row whose item has been removed does not index list with an invalid value.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClicked(view, list[position])
                }
            }
        }
    }
}
