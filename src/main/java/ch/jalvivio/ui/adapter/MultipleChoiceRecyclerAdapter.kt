/*
 * Shows profile options as checkbox rows and keeps selectedList, the option keys the user has
 * checked, in step with taps. Binding derives each checkbox from whether selectedList contains the
 * item's option. A row tap toggles the box and adds or removes that option. selectedList is
 * changed in place, so whoever passed it in sees the current selection without any callback.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Profile

class MultipleChoiceRecyclerAdapter(
    var list: ArrayList<Profile.ProfileOptionItem> = ArrayList(),
    var selectedList: ArrayList<String>
) : RecyclerView.Adapter<MultipleChoiceRecyclerAdapter.MultipleChoiceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultipleChoiceViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.rv_item_multiple_choice, parent, false)
        return MultipleChoiceViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MultipleChoiceViewHolder, position: Int) {
        val item = list[position]
        holder.tvChoiceName.text = item.title
        // The checked state comes only from selectedList, so a tap still shows after the row is
        // scrolled away and rebound.
        holder.chkBox.isChecked = selectedList.contains(item.option)
    }

    override fun getItemCount(): Int = list.size

    inner class MultipleChoiceViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var chkBox: CheckBox = view.findViewById(R.id.chkBox)
        var tvChoiceName: TextView = view.findViewById(R.id.tvChoiceName)

        init {
            // The whole row is the tap target, not just the checkbox.
            view.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            chkBox.isChecked = !chkBox.isChecked

            if (chkBox.isChecked) {
                // The contains checks keep each option in the list at most once. An item with a
                // null option flips its box but changes nothing in selectedList, so it shows
                // unchecked again on the next bind.
                if (!selectedList.contains(list[adapterPosition].option)) {
                    list[adapterPosition].option?.let { selectedList.add(it) }
                }
            } else {
                if (selectedList.contains(list[adapterPosition].option)) {
                    list[adapterPosition].option?.let { selectedList.remove(it) }
                }
            }
        }
    }
}
