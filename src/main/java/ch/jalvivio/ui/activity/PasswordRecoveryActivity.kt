/*
 * Runs the three-step password recovery flow as pages of a ViewPager, whose StepperAdapter
 * receives the email passed in through start(). The pages move through the flow by calling the
 * OnStepperFragmentChange methods with their own position. Moving forward from the last page opens
 * a RoundedDialogFragment instead of turning the page, and moving back from the first page leaves
 * the activity through onBackPressed.
 */
package ch.jalvivio.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import ch.jalvivio.fragrances.R
import ch.jalvivio.ui.adapter.StepperAdapter
import ch.jalvivio.ui.callback.OnStepperFragmentChange
import ch.jalvivio.ui.fragment.ToolBarFragment
import ch.jalvivio.ui.view.RoundedDialogFragment

class PasswordRecoveryActivity : AppCompatActivity(), OnStepperFragmentChange
{
    companion object
    {
        private const val EXTRA_KEY_EMAIL = "email"
        // onNextPage treats position TOTAL_TABS_COUNT - 1, which is 2, as the final step, so this
        // count must agree with the adapter's page count for the dialog to open at the real end.
        private const val TOTAL_TABS_COUNT = 3
        private const val DIALOG_TAG = "dialog"

        // The empty default still puts the key in the intent, so onCreate finds a non-null email
        // whenever the activity is launched through this method.
        fun start(context: Context, email: String = "")
        {
            val intent = Intent(context, PasswordRecoveryActivity::class.java)
            intent.putExtra(EXTRA_KEY_EMAIL, email)
            context.startActivity(intent)
        }
    }

    private lateinit var viewPager: ViewPager
    private var toolBarFragment: ToolBarFragment? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_recovery)

        //init viewPager
        viewPager = findViewById(R.id.stepper_view_pager)
        // The "" default only covers a missing key; it applies when extras exist.
        val email = intent.extras?.getString(EXTRA_KEY_EMAIL, "")
        viewPager.adapter = StepperAdapter(supportFragmentManager, email!!)
    }

    override fun onNextPage(position: Int)
    {
        // For example, position 2 opens the dialog, and position 0 sets currentItem to 1.
        if (position == TOTAL_TABS_COUNT - 1)
            createDialog()
        else viewPager.currentItem = (position + 1)
    }

    override fun onPreviousPage(position: Int)
    {
        // Position 0 has no page before it, so the activity is left instead of setting currentItem
        // to -1.
        if (position == 0) onBackPressed()
        else viewPager.currentItem = (position - 1)
    }

    private fun createDialog()
    {
        val roundedDialogFragment = RoundedDialogFragment()
        roundedDialogFragment.setLogin(false)
        roundedDialogFragment.show(supportFragmentManager, DIALOG_TAG)
    }

    private fun initToolbarFragment(): ToolBarFragment
    {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = ToolBarFragment.newInstance("", true)
        transaction.replace(R.id.toolbar_fragment, fragment)
        transaction.commit()
        return fragment
    }
}
