/*
 * Receives the rating a user has selected, as a Float.
 */
package ch.jalvivio.ui.view

interface OnRatingSelectedCallback {
    fun onSelected(rating: Float)
}
