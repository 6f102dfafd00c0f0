/*
 * Hosts a two-step OTP flow in one container. OtpFirstFragment is shown first; when an email
 * arrives through EmailCallback.saveEmail, it is replaced by OtpSecondFragment built for that
 * email. Both steps are pushed on the back stack, but Back ends the whole activity instead of
 * popping a step.
 */
package ch.jalvivio.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.jalvivio.fragrances.R
import ch.jalvivio.ui.fragment.EmailCallback
import ch.jalvivio.ui.fragment.OtpFirstFragment
import ch.jalvivio.ui.fragment.OtpSecondFragment

class OtpActivity: AppCompatActivity(), EmailCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        // After recreation the fragment manager restores the shown fragment itself, so adding the
        // first step again would stack a duplicate.
        if (savedInstanceState == null) {
            showFirstFragment()
        }
    }

    override fun onBackPressed() {
        // Finishing instead of calling super leaves the activity from either step, so the back
        // stack entries are never popped.
        finish()
    }

    private fun showFirstFragment() {
        val fragment = OtpFirstFragment.instance
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentContainer, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun showSecondFragment(email: String) {
        val fragment = OtpSecondFragment.getInstance(email)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentContainer, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun saveEmail(email: String) {
        // Receiving an email moves the flow to the second step, which is built with that address.
        showSecondFragment(email)
    }
}
