/*
 * Lets the user search a country list from a string-array resource and pick one. Typing in the
 * search field feeds the adapter's filter. An adapter data observer rewrites the "found N
 * countries" description whenever the adapter reports a data change. Tapping a row passes the
 * country to the activity-scoped AggregationViewModel, where the host activity and its other
 * fragments can read the choice. The view binding is valid only from onCreateView until
 * onDestroyView, and the observer checks for that before using it.
 */
package ch.jalvivio.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.FragmentSelectCountryBinding
import ch.jalvivio.ui.adapter.CountrySelectRecyclerAdapter
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.viewmodel.AggregationViewModel

class SelectCountryFragment : Fragment() {

    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so every fragment of that activity gets this same instance.
     */
    private val viewModel: AggregationViewModel by activityViewModels()

    private var _binding: FragmentSelectCountryBinding? = null

    private lateinit var adapter: CountrySelectRecyclerAdapter
    private lateinit var countryList: Array<String>

    override fun onResume() {
        super.onResume()
        // Focus is requested on every resume, so the search field is active each time the screen
        // returns.
        binding.etSearch.requestFocus()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached and the binding cleared, so neither keeps the destroyed view
        // hierarchy alive while the fragment lives on.
        binding.rvCountries.adapter = null
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSelectCountryBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    fun initViews() {

        // The first description uses the full array size with the plural label; a 50-entry array
        // gives 50 with "countries".
        countryList = resources.getStringArray(R.array.country_list)
        binding.tvDescription.text = FormatUtil.getHtmlString(
            context?.getString(
                R.string.country_found_item_count,
                countryList.size,
                getString(R.string.countries)
            )
        )

        adapter = CountrySelectRecyclerAdapter(
            countryList,
            getSelectCountryListener()
        )

        // The observer updates the count text whenever the adapter reports a full data change,
        // such as new filter results.
        adapter.registerAdapterDataObserver(getSearchCallback())

        binding.rvCountries.also { rv ->
            rv.layoutManager = LinearLayoutManager(activity?.applicationContext)
            rv.adapter = adapter
        }

        initListeners()
    }

    private fun initListeners() {

        // clear
        binding.imgClear.setOnClickListener {
            // Setting empty text fires afterTextChanged, which filters with "" and hides this
            // clear icon.
            binding.etSearch.setText("")
        }

        // search
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val searchTxt = s.toString()
                // The count text is not updated here; it changes when the adapter reports new data
                // to the observer.
                adapter.filter.filter(searchTxt)
                binding.imgClear.isVisible = searchTxt.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        clickActionDone()
    }

    private fun getSelectCountryListener(): CountrySelectRecyclerAdapter.CountryClickListener =
        object : CountrySelectRecyclerAdapter.CountryClickListener {
            override fun onCountryClick(country: String) {
                viewModel.onCountrySelected(country)
            }
        }

    private fun getSearchCallback(): RecyclerView.AdapterDataObserver {
        return object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // Filter results can reach the observer after onDestroyView has cleared the
                // binding, and returning here keeps binding from throwing.
                if (_binding == null) return
                val list = adapter.list
                // singular label for exactly one match, plural otherwise
                val countryUnit = if (list.size == 1) {
                    getString(R.string.country)
                } else {
                    getString(R.string.countries)
                }
                binding.tvDescription.text = FormatUtil.getHtmlString(
                    context?.getString(
                        R.string.country_found_item_count,
                        list.size,
                        countryUnit
                    )
                )
            }
        }
    }

    private fun showKeyboard() {
        val activity = activity ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    private fun hideKeyboard() {
        val activity = activity ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
    }

    private fun clickActionDone() {
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                true
            } else {
                false
            }
        }
    }
}
