package ch.jalvivio.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import ch.jalvivio.fragrances.R

/**
 * Shown by MenuActivity instead of the NFC scan screens on a device that cannot read NFC tags.
 */
class NfcNotSupportFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_nfc_not_support, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.no_nfc_title_1)
        view.findViewById<TextView>(R.id.tvDescription).text = getString(R.string.no_nfc_title_2)
    }
}
