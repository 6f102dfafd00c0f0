/*
 * Two View helpers: one runs a callback once after the next layout pass, and the other changes
 * only the margins that are passed in.
 */
package ch.jalvivio.util

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

fun ViewGroup.addViewObserver(function: () -> Unit) {
    val vto = this.viewTreeObserver
    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Removed before invoking, so the callback fires only once even if it triggers another
            // layout.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            function.invoke()
        }
    })
}

fun View.setMargin(leftMargin: Int? = null, topMargin: Int? = null, rightMargin: Int? = null, bottomMargin: Int? = null) {
    // Fails with a cast error unless the layout params support margins. A null argument keeps the
    // current margin.
    val params = this.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(
            leftMargin ?: params.leftMargin,
            topMargin ?: params.topMargin,
            rightMargin ?: params.rightMargin,
            bottomMargin ?: params.bottomMargin)
    // Assigning layoutParams again requests a new layout, so the new margins take effect.
    this.layoutParams = params
}
