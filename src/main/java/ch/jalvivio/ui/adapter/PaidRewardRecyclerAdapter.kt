/*
 * Lists rewards bought with bonuses, in rows with alternating background colours. Each row shows
 * either a buy button or a line of text. totalBonuses decides whether a reward is affordable, but
 * a non-null message on the reward overrides that check and hides the button. A tap on the buy
 * button reports the reward and its position through OnPurchaseItemClickedListener. Callers can
 * pass that position back to showRedeemMessage to replace the button with a message.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.ShortReward

class PaidRewardRecyclerAdapter(var list: ArrayList<ShortReward.RewardDefinition> = ArrayList(),
                                var listener: OnPurchaseItemClickedListener<ShortReward.RewardDefinition>,
                                var totalBonuses: Int
) : RecyclerView.Adapter<PaidRewardRecyclerAdapter.PaidRewardViewHolder>() {

    inner class PaidRewardViewHolder(view: View
    ) : RecyclerView.ViewHolder(view) {
        var tvRewardName: TextView
        val tvRewardPrice: TextView
        val tvBonusesLeft: TextView
        val btnBuyReward: Button

        init {
            tvRewardName = view.findViewById(R.id.tvRewardName)
            tvRewardPrice = view.findViewById(R.id.tvRewardPrice)
            tvBonusesLeft = view.findViewById(R.id.tvBonusesLeft)
            btnBuyReward = view.findViewById(R.id.btnBuyReward)
            // The row view, not the button, is passed to the listener
            btnBuyReward.setSafeOnClickListener {
                // adapterPosition is NO_POSITION during removal or layout changes, and
                // list[NO_POSITION] would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setSafeOnClickListener
                listener.onItemClicked(view, list[adapterPosition], adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaidRewardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.component_paid_reward_row, parent, false)
        return PaidRewardViewHolder(view)
    }


    override fun onBindViewHolder(holder: PaidRewardViewHolder, position: Int) {
        // Both branches set a colour so that a recycled row never keeps the colour of its previous
        // position.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.colorSoftBackground))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
        }

        holder.tvRewardName.text = list[position].shortDescription
        holder.tvRewardPrice.text = list[position].bonusValueString
        val cost = list[position].bonusValue

        // A message takes priority over the price check, so a redeemed reward shows only its
        // message.
        if (list[position].message != null) {
            holder.tvBonusesLeft.visibility = View.VISIBLE
            holder.btnBuyReward.visibility = View.GONE
            holder.tvBonusesLeft.text= list[position].message
        } else {
            // Example: cost 500 with totalBonuses 300 hides the button and shows "200 bonuses
            // left". A cost equal to totalBonuses still shows the button.
            if (cost > totalBonuses) {
                holder.tvBonusesLeft.visibility = View.VISIBLE
                holder.btnBuyReward.visibility = View.GONE
                holder.tvBonusesLeft.text = getBonusesLeftText(cost)
            } else {
                holder.tvBonusesLeft.visibility = View.GONE
                holder.btnBuyReward.visibility = View.VISIBLE
            }
        }


    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Stores message on the reward object held in list, so it survives later rebinds. Only that
     * row is redrawn. position must be a valid index in list.
     */
    fun showRedeemMessage(position: Int, message: String){
        list[position].message = message
        notifyItemChanged(position)
    }

    private fun getBonusesLeftText(cost: Int): String {
        // Only called when cost exceeds totalBonuses, so the number shown is always positive.
        return "${cost - totalBonuses} bonuses left"
    }

    /**
     * Like OnItemClickedListener, but it also passes the adapter position of the clicked row.
     */
    interface OnPurchaseItemClickedListener<T> {
        fun onItemClicked(view: View?, item: T, position: Int)
    }
}
