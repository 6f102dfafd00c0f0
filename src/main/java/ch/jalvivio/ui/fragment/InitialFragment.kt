/*
 * Shows a start screen with two image buttons and passes each tap to the host activity as one of
 * the two choices in InitialScreenCallback. onAttach keeps the activity as the callback only when
 * it implements that interface. onViewCreated attaches the click listeners after the layout is
 * inflated. If the host does not implement the interface, the callback stays null and taps do
 * nothing.
 */
package ch.jalvivio.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R

class InitialFragment : Fragment() {
    private var callback: InitialScreenCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_initial_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners(view)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The type is checked first, so a host that does not implement the interface leaves the
        // callback null instead of causing a failed cast.
        if (activity is InitialScreenCallback) {
            callback = activity as InitialScreenCallback
        }
    }

    private fun initListeners(view: View) {
        view.findViewById<ImageView>(R.id.imgDocgScannerView).setSafeOnClickListener {  openDocgScreen() }
        view.findViewById<ImageView>(R.id.imgNfcScannerView).setSafeOnClickListener { openNfcScreen() }
    }

    private fun openNfcScreen() {
        callback?.onNfcScreenSelected()
    }

    private fun openDocgScreen() {
        callback?.onDocgScreenSelected()
    }
}
