/*
 * Callback interface reporting either a created Review or that review creation was dismissed.
 */
package ch.jalvivio.ui.callback

import ch.jalvivio.model.Review

interface OnReviewCreationCallback {

    fun onReviewCreated(review: Review)

    fun onReviewDismissed()

}
