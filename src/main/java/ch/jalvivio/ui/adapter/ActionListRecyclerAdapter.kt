/*
 * Shows a list of AggregationAction rows, each with its name and a check mark, and lets the user
 * toggle a row's selection by tapping it. Selection state lives in each action's isSelected flag,
 * so the caller can read the choices back from aggregationActions afterwards.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.aggregation.AggregationAction

class ActionListRecyclerAdapter(var aggregationActions: ArrayList<AggregationAction> = arrayListOf()) : RecyclerView.Adapter<ActionListRecyclerAdapter.ActionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.component_action_row, parent, false)
        return ActionViewHolder(view)
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val action = aggregationActions[position]
        holder.tvAction.text = action.actionName
        // Visibility is set in both branches because a recycled holder keeps the previous row's
        // check-mark state.
        if (action.isSelected)
            holder.imgCheck.visibility = View.VISIBLE
        else
            holder.imgCheck.visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return aggregationActions.size
    }

    inner class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var tvAction: TextView = itemView.findViewById(R.id.tvAction)
        var imgCheck: View = itemView.findViewById(R.id.imgCheck)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // A tap during removal or before layout gives NO_POSITION, which would index out of
            // range below.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // Flips the model flag and the check mark together, so this row needs no
            // notifyItemChanged.
            if (aggregationActions[adapterPosition].isSelected) {
                imgCheck.visibility = View.GONE
                aggregationActions[adapterPosition].isSelected = false
            } else {
                imgCheck.visibility = View.VISIBLE
                aggregationActions[adapterPosition].isSelected = true
            }
        }
    }

}
