/*
 * Shows the selected aggregation actions, each with a description, and reports taps on a
 * description with that action's key. Two parallel lists are matched by index: the actions set the
 * row count and the names, while the descriptions may be shorter. Click handling is wired once per
 * holder and reads the action list when the tap happens.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.aggregation.AggregationAction

class SelectedActionListAdapter(
    var aggregationActions: ArrayList<AggregationAction> = ArrayList(),
    var descriptions: ArrayList<String> = ArrayList(),
    var listener: OnItemClickedListener<String>
) :
    RecyclerView.Adapter<SelectedActionListAdapter.ActionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        return ActionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.component_selected_action_row, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        if (aggregationActions.size > position) {
            holder.tvAction.text = aggregationActions[position].actionName
        }

        // A shorter descriptions list leaves later rows blank, so 3 actions with 2 descriptions
        // give row 2 empty text; the else branch also clears text left in a recycled row.
        if (descriptions.size > position) {
            holder.tvDescription.text = descriptions[position]
        } else {
            holder.tvDescription.text = ""
        }
    }

    /**
     * The row count comes only from the actions, so any descriptions beyond that count are never
     * shown.
     */
    override fun getItemCount(): Int {
        return aggregationActions.size
    }

    inner class ActionViewHolder(view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        var tvAction: TextView = view.findViewById(R.id.tv_action)
        var tvDescription: TextView = view.findViewById(R.id.tv_description)

        init {
            // Only the description text reacts to taps, not the whole row.
            tvDescription.setSafeOnClickListener(this::onClick)
        }

        override fun onClick(v: View) {
            // Taps are ignored when the holder has no adapter position; otherwise the listener
            // gets the action's key string, not its name or description.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onItemClicked(v, aggregationActions[adapterPosition].actionKey.key)
        }
    }
}
