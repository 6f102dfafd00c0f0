/*
 * Base for one step of a stepper: a subclass sets `resId` and implements handlePressButton and
 * isFieldValid. A press on `button_base` hides the keyboard, then calls handlePressButton. The
 * host activity must implement OnStepperFragmentChange, or onViewCreated throws on the cast. The
 * companion `email` and `code` are shared by all step instances. Each showProgressBar needs a
 * matching hideProgressBar, or the window stays untouchable.
 */
package ch.jalvivio.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.ui.callback.OnStepperFragmentChange
import ch.jalvivio.util.SnackBarUtil
import com.google.android.material.snackbar.Snackbar

abstract class BaseStepFragment : Fragment() {

    companion object {
        const val ARGS_KEY_EMAIL = "email"

        const val MIN_PASSWORD_LENGTH = 1
        const val CODE_LENGTH = 6

        var email = ""
        var code = ""
    }

    /**
     * Subclasses must assign this before onCreateView runs, since it picks the inflated layout;
     * the chosen layout must contain `progressbar` and `button_base`.
     */
    protected var resId = R.layout._fragment_step_first

    abstract fun handlePressButton()

    protected lateinit var callback: OnStepperFragmentChange
    private lateinit var progressBar: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(resId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        callback = activity as OnStepperFragmentChange

        progressBar = view.findViewById(R.id.progressbar)
        val btn = view.findViewById<View>(R.id.button_base)
        btn.setSafeOnClickListener {
            hideKeyboard()
            handlePressButton()
        }
    }

    private fun hideKeyboard() {
        val view = activity?.currentFocus
        if (view != null) {
            val inputMethodManager = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    protected fun showToast(msg: String?) {
        if (msg != null)
            // A null message is dropped silently; with no activity attached, the cast throws.
            SnackBarUtil.show(activity as Activity, msg, Snackbar.LENGTH_LONG, false)
    }

    abstract fun isFieldValid(): Boolean

    // Blocks touch input while the progress bar is shown
    protected fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * INVISIBLE keeps the bar's space in the layout, and clearing the flag gives touch input back
     * to the window.
     */
    protected fun hideProgressBar() {
        progressBar.visibility = View.INVISIBLE
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
