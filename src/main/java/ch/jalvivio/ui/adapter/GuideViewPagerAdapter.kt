/*
 * Serves the given fragments as ViewPager pages, taking the page count and each page straight from
 * `tabs` by position.
 */
package ch.jalvivio.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class GuideViewPagerAdapter(var tabs: ArrayList<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int = tabs.size

    override fun getItem(position: Int): Fragment = tabs[position]
}
