/*
 * Sets up BaseItemFragment with the repository's favouritesSubject and the sealed-items title.
 * getInstance stores the requested Item.Status under "statusCode".
 */
package ch.jalvivio.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Item

class TappedFragment : BaseItemFragment() {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both fields are set before super.onCreateView, so the base class sees them when it
        // builds the view.
        subject = App.repository.favouritesSubject
        title = resources.getString(R.string.title_sealed_items)
        return super.onCreateView(inflater, parent, savedInstanceState)
    }

    companion object {

        fun getInstance(status: Item.Status): TappedFragment {
            return TappedFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("statusCode", status)
                }
            }
        }
    }
}
