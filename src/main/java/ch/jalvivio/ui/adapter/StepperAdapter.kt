/*
 * Supplies a fixed three-page stepper to a ViewPager. Each call to getItem builds a new step
 * fragment and gives it the email in an arguments Bundle under "email".
 */
package ch.jalvivio.ui.adapter

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import ch.jalvivio.ui.fragment.BaseStepFragment
import ch.jalvivio.ui.fragment.FirstStepFragment
import ch.jalvivio.ui.fragment.SecondStepFragment
import ch.jalvivio.ui.fragment.ThirdStepFragment

class StepperAdapter(fragmentManager: FragmentManager, private val email: String) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): BaseStepFragment {
        // Positions 0 and 1 map to the first two steps. Any other index, including 2, gives the
        // third step.
        val fragment = when (position) {
            0 -> FirstStepFragment()
            1 -> SecondStepFragment()
            else -> ThirdStepFragment()
        }
        val data = Bundle()
        data.putString("email", email)
        fragment.arguments = data
        return fragment
    }


    override fun getCount() = TOTAL_PAGE_COUNT

    companion object {
        private const val TOTAL_PAGE_COUNT = 3
    }
}
