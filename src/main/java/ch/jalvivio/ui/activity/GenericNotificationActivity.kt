/*
 * Displays a notification whose title and HTML content come from the launching intent's extras.
 * The title goes to a ToolBarFragment, and the content is rendered as HTML with clickable links.
 */
package ch.jalvivio.ui.activity

import android.os.Bundle
import android.text.method.LinkMovementMethod
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ActivityGenericNotificationBinding
import ch.jalvivio.ui.fragment.ToolBarFragment
import ch.jalvivio.util.FormatUtil

class GenericNotificationActivity : BaseBonusActivity() {
    private var _binding: ActivityGenericNotificationBinding? = null
    private val binding get()= _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityGenericNotificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val extras = intent.extras
        // A missing extras bundle or title key falls back to the default title string; missing
        // content becomes an empty string.
        val title = extras?.getString("title")
            ?: getString(R.string.generic_notification_default_title)

        val content = extras?.getString("content") ?: ""

        initToolbarFragment(title)

        binding.tvContent.text = FormatUtil.getHtmlString(content)
        // LinkMovementMethod lets taps on links in the rendered HTML open them; without it the
        // links show but do not react.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        binding.tvContent.linksClickable = true
    }

    private fun initToolbarFragment(title: String) {
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.toolbar_fragment, ToolBarFragment.newInstance(
            title, true))
        ft.commit()
    }
}
