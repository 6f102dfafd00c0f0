/*
 * Shows HiddenTagItem entries, each with an underlined inventory number, a reformatted timestamp
 * and an optional nested list of its custom fields. Every bind fills all three parts from
 * `items[position]`, and the nested list gets a fresh HiddenCustomFieldsRecyclerAdapter for that
 * item.
 */
package ch.jalvivio.ui.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ch.jalvivio.fragrances.R
import ch.jalvivio.model.HiddenTagItem
import ch.jalvivio.util.TimeUtil

class HiddenTagRecyclerAdapter(
    var items: ArrayList<HiddenTagItem> = arrayListOf(),
): RecyclerView.Adapter<HiddenTagRecyclerAdapter.HiddenTagViewHolder>() {

    inner class HiddenTagViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var tvInventoryNumber: TextView = view.findViewById<TextView>(R.id.tvInventoryNumber)
        var tvTime: TextView = view.findViewById<TextView>(R.id.tv_time)
        var rvCustomFields: RecyclerView = view.findViewById<RecyclerView>(R.id.rv_custom_fields)

        init {
            // The underline flag is added once per holder, so the number keeps it across rebinds.
            tvInventoryNumber.paintFlags =  tvInventoryNumber.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HiddenTagViewHolder {
        val viewReturn = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.component_hidden_tag, parent, false)
        return HiddenTagViewHolder(viewReturn)
    }

    override fun onBindViewHolder(holder: HiddenTagViewHolder, position: Int) {
        holder.tvInventoryNumber.text = items[position].inventoryNumber.toString()
        initCustomData(holder, position)
        initDate(holder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun initDate(holder: HiddenTagViewHolder, position: Int) {
        val item = items[position]
        // The stored time is parsed with a millisecond ISO pattern and shown as
        // day.month.two-digit-year with hours and minutes, and a null time is passed in as an
        // empty string.
        holder.tvTime.text =
            TimeUtil.getFormattedDate(
                item.time ?: "",
                "yyyy-MM-dd'T'HH:mm:ss.SSSX",
                "dd.MM.yy HH:mm"
            )
    }

    private fun initCustomData(holder: HiddenTagViewHolder, position: Int) {
        val item = items[position]
        // Without custom fields the nested list is hidden, so a reused row never shows a previous
        // item's fields.
        if (item.customFieldsMobile.isNullOrEmpty()) {
            holder.rvCustomFields.visibility = View.GONE
        } else {
            holder.rvCustomFields.visibility = View.VISIBLE
            val context = holder.itemView.context
            holder.rvCustomFields.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The `!!` holds because isNullOrEmpty already ruled out null, and a new layout
            // manager and adapter are set on every bind.
            holder.rvCustomFields.adapter = HiddenCustomFieldsRecyclerAdapter(item.customFieldsMobile!!)
        }
    }
}
