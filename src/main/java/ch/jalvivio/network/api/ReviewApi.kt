/*
 * Lists a product's reviews, creates a review and deletes one by id. Both writes answer with a
 * ReviewResponse, while the listing returns plain Review objects.
 */
package ch.jalvivio.network.api

import ch.jalvivio.model.Review
import ch.jalvivio.model.ReviewResponse
import java.util.ArrayList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ReviewApi {
    @GET("products/{product_id}/reviews")
    fun getReviewList(@Path("product_id") productId: String): Call<ArrayList<Review>>

    @POST("reviews")
    fun makeReview(@Body review: Review): Call<ReviewResponse>

    @DELETE("reviews/{review_id}")
    fun removeReview(@Path("review_id") id: String): Call<ReviewResponse>
}
