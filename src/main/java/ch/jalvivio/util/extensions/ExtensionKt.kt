/*
 * Turns a nullable tag UID into a two-part form split by a lowercase x, with the first part
 * lowercased.
 */
package ch.jalvivio.util.extensions

fun String?.extractTagUIDtoNewFormat(): String {
    if (this == null) return ""

    val split = this.split("x")
    val initialReachPart = split.first().lowercase()
    return this.replace(split.first(), initialReachPart).let {
        val splitUpdatedReachPart = it.split("x")

        // Three parts keep the first and last parts ("AB12x34x56" becomes "ab12x56"). Two parts
        // get eight zeros ("AB12x34" becomes "ab12x00000000"). Any other count returns the
        // lowercased string unchanged.
        when(splitUpdatedReachPart.size) {
            2 -> return@let splitUpdatedReachPart.first() + "x" + "00000000"
            3 -> return@let splitUpdatedReachPart.first() + "x" + splitUpdatedReachPart.last()
        }

        return@let it
    }
}
