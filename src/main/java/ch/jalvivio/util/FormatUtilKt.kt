/*
 * Rounds half-up using the decimal string, so 2.675 at two digits gives 2.68.
 */
@file:JvmName("FormatUtilKt")

package ch.jalvivio.util

import java.math.BigDecimal
import java.math.RoundingMode

internal fun Double.roundDouble(n: Int): Double {
    return BigDecimal(this.toString()).setScale(n, RoundingMode.HALF_UP).toDouble()
}
