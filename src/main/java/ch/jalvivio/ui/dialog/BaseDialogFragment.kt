/*
 * Gives dialog subclasses the stored auth token, read in onViewCreated, and a helper that passes
 * non-empty messages to SnackBarUtil.
 */
package ch.jalvivio.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import ch.jalvivio.util.SharedManager
import ch.jalvivio.util.SnackBarUtil

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Assigned in onViewCreated only when a context is present; reading it earlier, or when no
     * context was present, throws.
     */
    protected lateinit var authToken: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = this.context
        if (context != null) {
            authToken = SharedManager.readToken(context)
        }
    }

    protected fun showToast(msg: String?) {
        if (!msg.isNullOrEmpty()) {
            activity?.let {
                SnackBarUtil.show(it, msg, 0, false)
            }
        }
    }
}
