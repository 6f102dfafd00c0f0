/*
 * Wraps a click callback so it runs only when at least defaultInterval milliseconds of
 * elapsedRealtime have passed since the last accepted click; rejected clicks don't move the
 * window.
 */
package ch.jalvivio.ui.listener

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private val defaultInterval: Int = 1500,
    private val onSafeClick: (View) -> Unit
) : View.OnClickListener {
    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeClick(v)
    }
}
