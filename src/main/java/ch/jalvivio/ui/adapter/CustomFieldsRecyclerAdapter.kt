/*
 * Lists CustomField entries as key and value rows, picking the key text from a per-language title
 * map for the device language. Checkbox fields show only their key, and every other field shows
 * its value beside a key formatted through colon_placeholder.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.jalvivio.fragrances.R
import ch.jalvivio.model.CustomField

import java.util.Locale

class CustomFieldsRecyclerAdapter(private var configs: ArrayList<CustomField>): RecyclerView.Adapter<CustomFieldsRecyclerAdapter.ItemViewHolder>() {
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

        // With the language "fr" and no "fr" title, or an empty one, the "en" title is shown
        // instead.
        if (configs[position].title[Locale.getDefault().language].isNullOrEmpty()) {
            holder.tvKey.text = configs[position].title["en"]
        } else {
            holder.tvKey.text = configs[position].title[Locale.getDefault().language]
        }
        holder.tvValue.text = configs[position].value
        // Checkbox rows hide the value view entirely, and their key skips the colon formatting.
        when (configs[position].type) {
            CustomField.Type.CHECKBOX -> {
                holder.tvValue.visibility = View.GONE
            }
            else ->  {
                holder.tvValue.visibility = View.VISIBLE
                // This formats the title already set above, so the locale fallback has to run
                // first.
                holder.tvKey.text =
                holder.itemView.resources.getString(
                    R.string.colon_placeholder,
                    holder.tvKey.text.toString()
                )
            }


        }

        //resize the viewholder
        val layoutParams = holder.itemView.layoutParams
        // Recycled rows may carry a height from an earlier layout, so the height is reset to wrap
        // its content on every bind.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        holder.itemView.layoutParams = layoutParams
    }



    override fun getItemCount(): Int {
        return configs.size
    }

}
