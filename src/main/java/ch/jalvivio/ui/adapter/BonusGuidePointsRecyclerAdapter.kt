/*
 * Shows one row per Profile.BonusPoint, pairing its name with its value as text. Rows are bound
 * straight from list with no click handling, so after list is replaced the adapter must be
 * notified before the screen changes.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Profile

class BonusGuidePointsRecyclerAdapter(var list: ArrayList<Profile.BonusPoint> = arrayListOf()) : RecyclerView.Adapter<BonusGuidePointsRecyclerAdapter.GuidePointsViewHolder> () {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidePointsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.component_bonus_guide_points, parent, false)
        return GuidePointsViewHolder(view)
    }

    override fun onBindViewHolder(holder: GuidePointsViewHolder, position: Int) {
        holder.tvActivityName.text = list[position].name
        // value is shown through toString, so its format follows that type's default string form.
        holder.tvActivityValue.text = list[position].value.toString()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up both TextViews once per inflated row, so binding does no repeated findViewById
     * calls.
     */
    inner class GuidePointsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvActivityName: TextView = itemView.findViewById(R.id.tvActivityName)
        var tvActivityValue: TextView = itemView.findViewById(R.id.tvActivityValue)
    }

}
