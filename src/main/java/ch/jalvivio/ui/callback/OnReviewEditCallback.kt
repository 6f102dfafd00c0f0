/*
 * Callback interface asking to remove a review; both identifiers may be null.
 */
package ch.jalvivio.ui.callback

interface OnReviewEditCallback {

    fun removeReview(reviewId: String?, itemId: String?)

}
