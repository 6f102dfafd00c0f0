/*
 * Lists short rewards in a RecyclerView and reports a tapped row to the listener given at
 * construction. Each row is inflated from the reward row layout, striped by position, marked while
 * unwatched, and filled with the reward definition's name and short description. The adapter hands
 * its listener to every holder. Each holder registers itself as its row's click handler and looks
 * up the reward by adapter position when tapped.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.ShortReward

/**
 * The list defaults to empty and is read by index both on bind and on click, so it must match what
 * the adapter was last notified about.
 */
class RewardRecyclerAdapter(var list: ArrayList<ShortReward> = arrayListOf(),
                            var listener: OnItemClickedListener<ShortReward>
) : RecyclerView.Adapter<RewardRecyclerAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.component_reward_row,
                parent,
                false
            ),
            listener
        )
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Odd positions are tinted and even ones are white; setting a colour in both branches
        // resets recycled rows.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(
                ContextCompat.getColor(holder.itemView.context, R.color.colorSoftBackground)
            )
        } else {
            holder.itemView.setBackgroundColor(
                ContextCompat.getColor(holder.itemView.context, R.color.white)
            )
        }
        // The marker shows only for unwatched rewards.
        if (list[position].isWatched) {
            holder.imgIsWatched.visibility = View.GONE
        } else {
            holder.imgIsWatched.visibility = View.VISIBLE
        }
        // A missing rewardDefinition leaves both the title and the description empty.
        holder.title.text = list[position].rewardDefinition?.name
        holder.shortDescription.text = list[position].rewardDefinition?.shortDescription
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ItemViewHolder(view: View,
                               var listener: OnItemClickedListener<ShortReward>
    ) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var image: ImageView = view.findViewById(R.id.imgItem)
        var imgIsWatched: ImageView = view.findViewById(R.id.imgIsWatched)
        var title: TextView = view.findViewById(R.id.title)
        val shortDescription: TextView = view.findViewById(R.id.shortDescription)

        init {
            // The whole row view is the click target, registered once when the holder is created.
            view.setSafeOnClickListener(this::onClick)
        }

        override fun onClick(v: View) {
            // A holder without an adapter position, such as one whose item was just removed,
            // ignores the click; otherwise the reward at that position is passed to the listener
            // with the clicked view.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onItemClicked(v, list[adapterPosition])
        }
    }
}
