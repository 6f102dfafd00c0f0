/*
 * Shows the fraud-item layout and places a ToolBarFragment, built with an empty title and true,
 * into its toolbar container.
 */
package ch.jalvivio.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.jalvivio.fragrances.R
import ch.jalvivio.ui.fragment.ToolBarFragment

class FraudItemActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fraud_item)
        initToolbarFragment()
    }

    private fun initToolbarFragment() {
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.toolbar_fragment, ToolBarFragment.newInstance("", true))
        ft.commit()
    }
}
