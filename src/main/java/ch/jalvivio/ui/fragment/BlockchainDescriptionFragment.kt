/*
 * Shows a link given as an argument in shortened form via FormatUtil.getBaseUrl, and opens the
 * full link in a viewing app when it is tapped. The argument is read again on each tap, so the
 * opened address is the stored one, not the displayed text.
 */
package ch.jalvivio.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.util.FormatUtil

class BlockchainDescriptionFragment : Fragment() {

    companion object {
        private const val ARGS_KEY_LINK = "link"

        /**
         * A null link is stored as is; then no text is set and taps do nothing.
         */
        fun getInstance(link: String?): BlockchainDescriptionFragment {
            val fragment = BlockchainDescriptionFragment()
            val bundle = Bundle()
            bundle.putString(ARGS_KEY_LINK, link)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout._fragment_blockchain_description, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.getString(ARGS_KEY_LINK)?.let { link ->
            val formattedLink = FormatUtil.getBaseUrl(link)
            view.findViewById<TextView>(R.id.tvLink).text = formattedLink
        }

        initListeners(view)
    }

    private fun initListeners(view: View) {
        view.findViewById<View>(R.id.tvLink).setSafeOnClickListener {
            arguments?.getString(ARGS_KEY_LINK)?.let { link ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                // Throws ActivityNotFoundException if no installed app can handle the parsed URI.
                startActivity(intent)
            }
        }
    }
}
