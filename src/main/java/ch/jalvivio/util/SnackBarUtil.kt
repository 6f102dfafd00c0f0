/*
 * Shows styled snackbars with centered text, a rounded background tinted with a resource color,
 * and side margins on the anchor view. show adds a temporary layout to the activity's content view
 * as the anchor and removes it on dismissal, optionally hiding a shadow view in the meantime.
 * showWithView anchors on a view the caller already has and adds no cleanup.
 */
package ch.jalvivio.util

import android.app.Activity
import android.view.View
import android.view.View.inflate
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import ch.jalvivio.fragrances.R
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.Snackbar.make

object SnackBarUtil {

    fun show(activity: Activity, msg: String, duration: Int, isHideShadow: Boolean) {

        // A fresh anchor layout per call, so each snackbar gets its own host, which the dismiss
        // callback below removes.
        val viewChild = inflate(activity, R.layout._coordinator_layout, null)
        val container = activity.findViewById<ViewGroup>(android.R.id.content)
        container.addView(viewChild)

        val snackbar: Snackbar = init(viewChild, activity, msg, duration)

        if (isHideShadow) {

            // Runs after init has set margins of 120, 0, 120, 0, so the bottom margin here becomes
            // 200.
            viewChild.setMargin(120, 0, 120, 200)
            // Expects the activity's layout to hold a view with the id shadow.
            val shadow = activity.findViewById<View>(R.id.shadow)
            shadow.visibility = View.GONE

            // The hidden shadow is restored only through this callback.
            snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    shadow.visibility = View.VISIBLE
                }
            })
        }
        // The inflated layout is taken off the content view once the snackbar is dismissed.
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
                container.removeView(viewChild)
            }
        })
        snackbar.show()
    }

    fun showWithView(view: View, activity: Activity, msg: String, duration: Int) {
        init(view, activity, msg, duration).show()
    }

    private fun init(view: View, activity: Activity, msg: String, duration: Int): Snackbar {

        val snackbar = make(view, msg, duration)
        // Margins go on the anchor view passed in, so showWithView changes the caller's own view.
        view.setMargin(120, 0, 120, 0)

        val txtView = snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        txtView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        snackbar.view.background = activity.resources.getDrawable(R.drawable._round_snackbar, null)
        snackbar.setBackgroundTint(ResourcesCompat.getColor(activity.resources, R.color.bottom_nav_line, null))

        return snackbar
    }
}
