/*
 * Shows offline scans in a RecyclerView, one row per OfflineScan, and reports row taps to an
 * OnItemClickedListener. Rows are inflated in onCreateViewHolder and filled from list in
 * onBindViewHolder. The holder reads the same list on a click, so list must match what the adapter
 * was last notified about.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.OfflineScan
import ch.jalvivio.util.TimeUtil

class OfflineScanItemRecyclerAdapter(var list: ArrayList<OfflineScan> = java.util.ArrayList(),
                              var listener: OnItemClickedListener<OfflineScan>
) : RecyclerView.Adapter<OfflineScanItemRecyclerAdapter.ItemViewHolder>() {



    inner class ItemViewHolder(view: View,
                               var listener: OnItemClickedListener<OfflineScan>
    ) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var tvProductName: TextView
        val tvScanningTime: TextView

        init {
            tvProductName = view.findViewById(R.id.tvProductName)
            tvScanningTime = view.findViewById(R.id.tvScanningTime)

            view.setSafeOnClickListener(this::onClick)
        }

        override fun onClick(v: View) {
            // While a row is being removed or not yet laid out, adapterPosition is NO_POSITION,
            // and indexing list with it would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onItemClicked(v, list[adapterPosition])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.component_offline_scan_item, parent, false)
        return ItemViewHolder(view, listener)
    }


    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        // Failed scans always show their reason. Other scans show the product name and fall back
        // to reason when item or product is null.
        if (list[position].isFailureScan) {
            holder.tvProductName.text = list[position].reason
        } else {
            holder.tvProductName.text = list[position].item?.product?.getProductName() ?: list[position].reason
        }
        holder.tvScanningTime.text = TimeUtil.getOfflineScannedDate(list[position].scanningTime)

    }

    override fun getItemCount(): Int {
        return list.size
    }
}
