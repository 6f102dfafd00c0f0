/*
 * Reads the saved auth token in onCreate into `authToken` for subclasses; if no context is
 * attached, the lateinit field stays unset and reading it throws.
 */
package ch.jalvivio.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import ch.jalvivio.util.SharedManager

abstract class BaseFragment : Fragment() {

    protected lateinit var authToken: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let { authToken = SharedManager.readToken(it) }
    }
}
