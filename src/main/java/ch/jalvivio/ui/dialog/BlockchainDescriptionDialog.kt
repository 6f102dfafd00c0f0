/*
 * Shows a two-page pager dialog describing blockchain and IPFS, with a row of dot indicators that
 * marks the current page. show stores an optional link in the arguments, and onViewCreated passes
 * it to the pager adapter, which hands it to the first page only. initPageCounter creates the dots
 * once and setCurrentPageCounter recolors them. It runs first for page 0, then on every page
 * selection the ViewPager listener reports.
 */
package ch.jalvivio.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.DialogComplexDescriptionBinding
import ch.jalvivio.ui.fragment.BlockchainDescriptionFragment
import ch.jalvivio.ui.fragment.IpfsDescriptionFragment
import ch.jalvivio.util.FormatUtil

class BlockchainDescriptionDialog : DialogFragment() {
    private var _binding: DialogComplexDescriptionBinding? = null
    private val binding get() = _binding!!

    /**
     * Built on the child fragment manager, so the page fragments belong to this dialog rather than
     * to its host.
     */
    private lateinit var adapter: BlockchainDescriptionPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogComplexDescriptionBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onStart() {
        // The transparent window background lets only the layout's own background show around the
        // content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val link = arguments?.getString(ARGS_KEY_LINK)
        adapter = BlockchainDescriptionPagerAdapter(childFragmentManager, link)
        binding.viewPager.adapter = adapter
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                setCurrentPageCounter(position)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
        setSafeOnClickListener(binding.imgClose) {
            dismiss()
        }

        // The dots must exist before setCurrentPageCounter runs, and the explicit call for page 0
        // is needed because ViewPager does not report its initial page through onPageSelected.
        initPageCounter()
        setCurrentPageCounter(0)
    }

    private fun initPageCounter() {
        for (i in 0 until PAGE_COUNT) {
            val pageCounter = ImageView(activity)
            // Ids 0 and 1 mirror the child index, but setCurrentPageCounter finds dots by child
            // index, not by this id.
            pageCounter.id = i
            pageCounter.setImageResource(R.drawable.ic_page_counter_circle_empty)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 8 dp on each side, so neighbouring dots sit 16 dp apart.
            params.setMargins(FormatUtil.dpToPixels(8, resources), 0, FormatUtil.dpToPixels(8, resources), 0)
            pageCounter.layoutParams = params
            binding.pageCounterContainer.addView(pageCounter)
        }
    }

    private fun setCurrentPageCounter(page: Int) {
        for (i in 0 until PAGE_COUNT) {
            // Expects the dots to be the container's first PAGE_COUNT children; a missing child
            // returns null and fails the ImageView check, so it is skipped.
            val pageCounter = binding.pageCounterContainer.getChildAt(i)
            if (pageCounter is ImageView) {
                // Example: selecting page 1 sets dot 0 empty and dot 1 filled.
                if (i == page) {
                    pageCounter.setImageResource(R.drawable.ic_page_counter_circle_filled)
                } else {
                    pageCounter.setImageResource(R.drawable.ic_page_counter_circle_empty)
                }
            }
        }
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed, while the other
     * goes no further than started.
     */
    private class BlockchainDescriptionPagerAdapter(fm: FragmentManager, private val link: String?) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Only the first page receives the link; every other position, which with
                // PAGE_COUNT of 2 means page 1, gets the IPFS page.
                0 -> BlockchainDescriptionFragment.getInstance(link)
                else -> IpfsDescriptionFragment.getInstance()
            }
        }

        override fun getCount(): Int {
            return PAGE_COUNT
        }
    }

    companion object {
        private const val ARGS_KEY_LINK = "link"
        /**
         * Sets both the adapter's count and the number of dots, so the two stay in step when it
         * changes.
         */
        private const val PAGE_COUNT = 2

        fun show(fragmentManager: FragmentManager, link: String?) {
            val bundle = Bundle()
            bundle.putString(ARGS_KEY_LINK, link)
            val descriptionDialog = BlockchainDescriptionDialog()
            descriptionDialog.arguments = bundle
            descriptionDialog.show(fragmentManager, "description_dialog")
        }
    }
}
