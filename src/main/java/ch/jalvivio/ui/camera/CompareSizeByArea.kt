/*
 * Orders sizes by pixel area, so Collections.min and max pick the smallest or largest size; a null
 * size counts as area 0.
 */
package ch.jalvivio.ui.camera

import android.util.Size

import java.util.Comparator

class CompareSizeByArea : Comparator<Size> {
    override fun compare(lhs: Size?, rhs: Size?): Int {
        val areaResult = ((lhs?.width ?: 0) * (lhs?.height ?: 0)) - ((rhs?.width
            ?: 0) * (rhs?.height ?: 0))
        return when {
            areaResult > 0 -> 1
            areaResult < 0 -> -1
            else -> 0
        }
    }
}
