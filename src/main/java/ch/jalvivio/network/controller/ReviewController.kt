/*
 * Sends the review calls with the session token and enqueues them; answers reach the caller's
 * callback. One lazily created instance is shared.
 */
package ch.jalvivio.network.controller

import ch.jalvivio.model.Review
import ch.jalvivio.model.ReviewResponse
import ch.jalvivio.network.api.ReviewApi
import retrofit2.Callback

/**
 * Product reviews: list, write, delete.
 */
class ReviewController : Server<ReviewApi>() {

    override fun setUrlPath() {
        urlPath = "review-service/"
    }

    fun getReviewList(token: String, productId: String, c: Callback<ArrayList<Review>>) {
        // Lists the reviews of one product by its id.
        getAuthorRequest(token).getReviewList(productId).enqueue(c)
    }

    fun makeReview(token: String, review: Review, c: Callback<ReviewResponse>) {
        // The answer is a ReviewResponse; ItemActivity reads its new average, count and bonuses.
        getAuthorRequest(token).makeReview(review).enqueue(c)
    }

    fun removeReview(token: String, reviewId: String, c: Callback<ReviewResponse>) {
        // Removal goes by review id and is answered with the same ReviewResponse as creation.
        getAuthorRequest(token).removeReview(reviewId).enqueue(c)
    }

    override fun initRetrofitClass(): Class<ReviewApi> {
        return ReviewApi::class.java
    }

    companion object {
        private var controller: ReviewController? = null

        fun getInstance(): ReviewController {
            if (controller == null)
                controller = ReviewController()
            return controller!!
        }
    }
}
