/*
 * Lets the user type a product search, lists the matching products and hands the tapped one to the
 * activity-scoped view model as the assigned product. Text changes are debounced; a non-empty
 * query asks the view model to search, while an empty one clears the list and shows a hint.
 * Results come back through LiveData tied to the view lifecycle, replace the adapter list and
 * update the description text. The Rx subscription is kept in a field so onDestroyView can release
 * it.
 */
package ch.jalvivio.ui.fragment.aggregation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.FragmentAssignProductProfileBinding
import ch.jalvivio.model.aggregation.ProductSearch
import ch.jalvivio.ui.adapter.OnItemClickedListener
import ch.jalvivio.ui.adapter.ProductSearchRecyclerAdapter
import ch.jalvivio.viewmodel.AggregationViewModel
import com.jakewharton.rxbinding.widget.RxTextView
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import rx.Subscription

class AssignProductProfileFragment : Fragment(), OnItemClickedListener<ProductSearch> {

    private var _binding: FragmentAssignProductProfileBinding? = null
    /**
     * Non-null accessor; throws if read before onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: ProductSearchRecyclerAdapter
    private val viewModel: AggregationViewModel by activityViewModels()
    /**
     * Kept so onDestroyView can stop the debounced text stream from calling back into a destroyed
     * view.
     */
    private var subscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAssignProductProfileBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroyView() {
        subscription?.unsubscribe()
        subscription = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter must exist before the observers below set its list or call changeTextState.
        initRecyclerView()
        initViews()
        subscribeLiveData()
    }

    private fun subscribeLiveData() {
        viewModel.getProductSearchLiveData().observe(viewLifecycleOwner, { list ->
            // A search without results clears the earlier ones.
            adapter.list = list ?: ArrayList()
            adapter.notifyDataSetChanged()
            changeTextState(false)
        })
    }

    private fun initViews() {
        // Emits only after 1000 ms without further typing, so quickly typing four letters sends
        // one search, not four.
        val observable = RxTextView.textChanges(binding.etSearch).debounce(THROTTLING_TIME, TimeUnit.MILLISECONDS)
        subscription = observable.subscribe {
            val query = it.toString()
            if (query.isNotEmpty()) {
                viewModel.queryProductSearch(query)
            } else {
                // An empty query never reaches the view model, so the old results are cleared
                // locally instead of through LiveData.
                changeTextState(true)
            }
        }
    }

    private fun initRecyclerView() {
        adapter = ProductSearchRecyclerAdapter(listener = this)
        binding.rvProducts.layoutManager = LinearLayoutManager(activity?.applicationContext, LinearLayoutManager.VERTICAL, false)
        binding.rvProducts.adapter = adapter
    }

    private fun changeTextState(isEmptyQuery: Boolean) {
        // Needed because the time-based debounce delivers on RxJava's computation scheduler, not
        // the main thread.
        activity?.runOnUiThread {
            when (isEmptyQuery) {
                true -> {
                    binding.tvDescription.visibility = View.VISIBLE
                    binding.tvDescription.text = context?.getString(R.string.library_search_description)
                    adapter.list = ArrayList()
                    adapter.notifyDataSetChanged()
                }
                else -> {
                    // Relies on the observer having already replaced the adapter list; for
                    // example, a query returning zero items leaves the description visible with
                    // the no-suggestions text.
                    if (adapter.list.size == 0) {
                        binding.tvDescription.visibility = View.VISIBLE
                        binding.tvDescription.text = context?.getString(R.string.library_search_no_suggestions)
                    } else {
                        binding.tvDescription.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onItemClicked(view: View?, item: ProductSearch) {
        viewModel.onProductAssigned(item)
    }

    companion object {
        /**
         * Milliseconds of typing pause before a search is sent.
         */
        private const val THROTTLING_TIME = 1000L
    }
}
