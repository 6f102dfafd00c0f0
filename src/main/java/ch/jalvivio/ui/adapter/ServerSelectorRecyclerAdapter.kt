/*
 * Shows a list of ServerInfo entries as rows with a name and a URL, and passes the tapped row's
 * entry to a listener. onCreateViewHolder inflates each row and gives the holder the adapter's
 * listener. onBindViewHolder fills the row from list by position. On a click, the holder reads the
 * same list at its current adapter position. Nothing here notifies the adapter when list is
 * replaced or changed, so callers must do that.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.ServerInfo

class ServerSelectorRecyclerAdapter(
    var list: ArrayList<ServerInfo> = arrayListOf(),
    var listener: OnItemClickedListener<ServerInfo>
) : RecyclerView.Adapter<ServerSelectorRecyclerAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val resource = R.layout.component_item_server

        val view = LayoutInflater.from(parent.context).inflate(resource, parent, false)

        // The holder keeps its own reference to the listener, so assigning a new adapter listener
        // later does not reach holders that already exist.
        return ItemViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val entry = list[position]

        holder.serverName.text = entry.name
        holder.serverUrl.text = entry.url

        // Sets the height back to WRAP_CONTENT on every bind, so a recycled row sizes itself to
        // its current texts.
        val layoutParams = holder.itemView.layoutParams
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        holder.itemView.layoutParams = layoutParams
    }

    override fun getItemCount() = list.size

    inner class ItemViewHolder(view: View, var listener: OnItemClickedListener<ServerInfo>) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        var serverName: TextView
        var serverUrl: TextView

        init {
            serverName = view.findViewById(R.id.tvServerName)
            serverUrl = view.findViewById(R.id.tvServerUrl)

            view.setSafeOnClickListener(this::onClick)
        }

        override fun onClick(view: View?) {
            // NO_POSITION means the holder has no current item, for example right after a removal.
            // Returning here avoids indexing list with it.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onItemClicked(view, list[adapterPosition])
        }


    }
}
