/*
 * Lists CustomHiddenField entries as key and value rows in the same layout as the custom field
 * list. The title is a plain string used as it is, with no language lookup. Checkbox fields show
 * only their key, and other fields show their value beside a key formatted through
 * colon_placeholder.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.jalvivio.fragrances.R
import ch.jalvivio.model.CustomField
import ch.jalvivio.model.CustomHiddenField

class HiddenCustomFieldsRecyclerAdapter(private var configs: ArrayList<CustomHiddenField>): RecyclerView.Adapter<HiddenCustomFieldsRecyclerAdapter.ItemViewHolder>() {
    inner class ItemViewHolder(view: View): RecyclerView.ViewHolder(view) {

        var tvKey: TextView = view.findViewById(R.id.tv_key)
        var tvValue: TextView = view.findViewById(R.id.tv_value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val viewReturn = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.component_labeled_info, parent, false)
        return ItemViewHolder(viewReturn)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        holder.tvKey.text = configs[position].title
        holder.tvValue.text = configs[position].value

        // The type check uses CustomField.Type, so hidden fields share the same checkbox rule.
        when (configs[position].type) {
            CustomField.Type.CHECKBOX -> {
                // The value view is set visible or gone on every bind, since a recycled row may
                // come from the other branch.
                holder.tvValue.visibility = View.GONE
            }
            else ->  {
                holder.tvValue.visibility = View.VISIBLE
                holder.tvKey.text =
                    holder.itemView.resources.getString(
                        R.string.colon_placeholder,
                        holder.tvKey.text.toString()
                    )
            }


        }

        //resize the viewholder
        val layoutParams = holder.itemView.layoutParams
        // The height is reset on each bind so a reused row wraps its current content.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        holder.itemView.layoutParams = layoutParams
    }



    override fun getItemCount(): Int {
        return configs.size
    }

}
