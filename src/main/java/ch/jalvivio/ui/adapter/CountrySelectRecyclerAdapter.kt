/*
 * Shows country names in a RecyclerView, reports a tapped name through CountryClickListener, and
 * narrows the shown names with a case-insensitive substring filter. The filter always searches the
 * copy taken at construction, then swaps the result into `list` and redraws. Because clicks and
 * binding both read `list`, a tap after filtering returns the entry from the filtered array at
 * that position.
 */
package ch.jalvivio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R

class CountrySelectRecyclerAdapter(
    var list: Array<String> = arrayOf(),
    var countryClickListener: CountryClickListener,
): RecyclerView.Adapter<CountrySelectRecyclerAdapter.CountrySelectViewHolder>(), Filterable {

    inner class CountrySelectViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
    }

    interface CountryClickListener {
        fun onCountryClick(country: String)
    }

    // unfiltered copy of the initial list, used as the source for filtering
    private val countryArray = list.copyOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountrySelectViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val viewHolder = inflater.inflate(R.layout._item_country, parent, false)
        val computerViewHolder =
            CountrySelectViewHolder(viewHolder)

        computerViewHolder.itemView.setSafeOnClickListener {
            // A holder being removed or not yet laid out reports NO_POSITION (-1), and indexing
            // `list` with it would throw.
            if (computerViewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setSafeOnClickListener
            // `list` is read at tap time, not captured at creation, so the name matches the array
            // currently shown.
            countryClickListener.onCountryClick(list[computerViewHolder.adapterPosition])
        }
        return computerViewHolder
    }

    override fun onBindViewHolder(holder: CountrySelectViewHolder, position: Int) {
        initTexts(holder, position)
    }

    private fun initTexts(holder: CountrySelectViewHolder, position: Int) {
        holder.tvTitle.text = list[position]
    }

    override fun getItemCount() : Int {
        return list.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // performFiltering always stores an Array<String> in `values`, which is what makes
                // this unchecked cast hold.
                list = results.values as Array<String>
                notifyDataSetChanged()
            }

            override fun performFiltering(constraint: CharSequence): FilterResults {
                val filteredResults = mutableListOf<String>()
                val filterResults = FilterResults()
                // An empty query restores every entry from the unfiltered copy.
                if (constraint.isEmpty()) {
                    filteredResults.addAll(countryArray)
                } else {
                    val queryString = constraint.toString()
                    for (entry in countryArray.toMutableList()) {
                        // The `true` flag ignores case, so the query "LAND" keeps "Switzerland"
                        // and "Finland".
                        if (entry.contains(queryString, true)) {
                            filteredResults.add(entry)
                        }
                    }
                }
                filterResults.count = filteredResults.size
                filterResults.values = filteredResults.toTypedArray()
                return filterResults

            }
        }
    }
}
