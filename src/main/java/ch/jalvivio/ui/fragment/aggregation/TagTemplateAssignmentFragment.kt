/*
 * Lets the user search tag templates by typed text and pick one, using an AggregationViewModel
 * shared with the host activity. Typed text is debounced, and non-empty queries go to the view
 * model. Results come back through its LiveData into the recycler adapter. Both paths end in
 * changeTextState, which shows the description text, shows the no-suggestions text, or hides the
 * text. A tapped template is passed to the view model, and onActivityCreated must build the
 * adapter first because the text and LiveData handlers both read it.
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
import ch.jalvivio.fragrances.databinding.FragmentAssignTemplateBinding
import ch.jalvivio.model.aggregation.TagTemplate
import ch.jalvivio.ui.adapter.OnItemClickedListener
import ch.jalvivio.ui.adapter.TemplateSearchRecyclerAdapter
import ch.jalvivio.viewmodel.AggregationViewModel
import com.jakewharton.rxbinding.widget.RxTextView
import rx.Subscription
import java.util.concurrent.TimeUnit

class TagTemplateAssignmentFragment : Fragment(), OnItemClickedListener<TagTemplate> {

    private val viewModel: AggregationViewModel by activityViewModels() // scoped by activity
    private var _binding: FragmentAssignTemplateBinding? = null
    /**
     * Valid only after onCreateView has inflated the layout; reading it earlier throws.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: TemplateSearchRecyclerAdapter
    /**
     * Kept so onDestroyView can stop the text stream, so a pending debounced value cannot reach
     * the views of a destroyed layout.
     */
    private var textSubscription: Subscription? = null

    companion object {
        /**
         * Typing pause in milliseconds before a query is sent: typing "ab" and then waiting 1000
         * ms sends one query for "ab".
         */
        private const val THROTTLING_TIME: Long = 1000
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAssignTemplateBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecyclerView()
        initViews()
        subscribeLiveData()
    }

    override fun onDestroyView() {
        textSubscription?.unsubscribe()
        textSubscription = null
        super.onDestroyView()
    }

    private fun subscribeLiveData() {
        viewModel.getTemplateSearchLiveData().observe(viewLifecycleOwner) {
            // A search without results clears the earlier ones.
            adapter.list = it ?: ArrayList()
            adapter.notifyDataSetChanged()
            // With false, the text is hidden when results arrived and shows no-suggestions when
            // the list is empty.
            changeTextState(false)
        }
    }

    private fun initViews() {
        // Debounce delivers values off the main thread, which is why changeTextState posts its
        // view changes to the UI thread.
        textSubscription = RxTextView.textChanges(binding.etSearch)
            .debounce(THROTTLING_TIME, TimeUnit.MILLISECONDS)
            .subscribe {
                if (it.toString().isNotEmpty()) {
                    viewModel.queryTemplateSearch(it.toString())
                } else {
                    // A cleared field sends no query and instead shows the description and empties
                    // the list.
                    changeTextState(true)
                }
            }
    }

    private fun initRecyclerView() {
        adapter = TemplateSearchRecyclerAdapter(listener = this)
        binding.rvTemplates.layoutManager =
            LinearLayoutManager(this.activity?.applicationContext, LinearLayoutManager.VERTICAL, false)
        binding.rvTemplates.adapter = adapter
    }

    private fun changeTextState(isEmptyQuery: Boolean) {
        activity?.runOnUiThread {
            //If query null or empty then show description text, if not then show no suggestions text or list
            if (isEmptyQuery) {
                binding.tvDescription.visibility = View.VISIBLE
                binding.tvDescription.text =
                    context?.getString(R.string.library_search_description)
                adapter.list = ArrayList()
                adapter.notifyDataSetChanged()
            } else {
                // The no-suggestions text is only shown when the list is empty; a list with items
                // hides the text.
                if (adapter.list.size == 0) {
                    binding.tvDescription.visibility = View.VISIBLE
                    binding.tvDescription.text =
                        context?.getString(R.string.library_search_no_suggestions)

                } else {
                    binding.tvDescription.visibility = View.GONE
                }
            }
        }
    }


    override fun onItemClicked(view: View?, item: TagTemplate) {
        viewModel.onTagTemplateSelected(item)
    }
}
