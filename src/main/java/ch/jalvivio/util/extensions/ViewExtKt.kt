/*
 * Tests whether a point in parent coordinates lies within the view's bounds shifted by its
 * translation, with the edges counted as inside.
 */
package ch.jalvivio.util.extensions

import android.view.View

fun View.hitTest(x: Int, y: Int): Boolean{
    val tx = (translationX + 0.5f).toInt()
    val ty = (translationY + 0.5f).toInt()
    val left = left + tx
    val right = right + tx
    val top = top + ty
    val bottom = bottom + ty
    return x in left..right && y in top..bottom
}
