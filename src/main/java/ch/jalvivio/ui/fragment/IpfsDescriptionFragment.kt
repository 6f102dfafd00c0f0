/*
 * Displays a fixed layout and has no logic or arguments of its own.
 */
package ch.jalvivio.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ch.jalvivio.fragrances.R

class IpfsDescriptionFragment : Fragment() {
    companion object {
        /**
         * A plain factory that returns a new instance each time, with no Bundle attached.
         */
        fun getInstance(): IpfsDescriptionFragment {
            return IpfsDescriptionFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout._fragment_ipfs_description, parent, false)
}
