/*
 * Shows one row per ShortReward.RewardDefinition, with its short description and its bonus value.
 * It has the same shape as the bonus points adapter and reuses the tvActivityValue id for the
 * value column.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.ShortReward

class BonusGuideRewardsRecyclerAdapter(var list: ArrayList<ShortReward.RewardDefinition> = arrayListOf()) : RecyclerView.Adapter<BonusGuideRewardsRecyclerAdapter.GuideRewardViewHolder> () {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideRewardViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.component_bonus_guide_rewards, parent, false)
        return GuideRewardViewHolder(view)
    }

    override fun onBindViewHolder(holder: GuideRewardViewHolder, position: Int) {
        holder.tvRewardName.text = list[position].shortDescription
        // bonusValue is printed with its default toString; no unit or number formatting is added.
        holder.tvActivityValue.text = list[position].bonusValue.toString()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up both TextViews once per inflated row, so binding does no repeated findViewById
     * calls.
     */
    inner class GuideRewardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvRewardName: TextView = itemView.findViewById(R.id.tvRewardName)
        var tvActivityValue: TextView = itemView.findViewById(R.id.tvActivityValue)
    }

}
