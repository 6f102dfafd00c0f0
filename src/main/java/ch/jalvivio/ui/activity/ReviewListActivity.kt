/*
 * Lists the reviews passed in as a serialized ArrayList<Review> extra, with a counter and the
 * product name as the toolbar title. A delete request from the adapter arrives through
 * OnReviewEditCallback.removeReview and asks for confirmation in an AlertDialog before
 * ReviewController.removeReview is called. On success the review is dropped from reviewList, a
 * fresh copy goes to the adapter, and the counter is updated. The new average rate and total from
 * the server are kept in newRating. When the user goes back, newRating is returned to the caller
 * if at least one delete succeeded.
 */
package ch.jalvivio.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Review
import ch.jalvivio.model.ReviewResponse
import ch.jalvivio.network.controller.ReviewController
import ch.jalvivio.ui.adapter.ReviewRecyclerAdapter
import ch.jalvivio.ui.callback.OnReviewEditCallback
import ch.jalvivio.ui.fragment.ToolBarFragment
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReviewListActivity : BaseBroadcastActivity(), OnReviewEditCallback
{
    companion object
    {
        const val EXTRA_KEY_REVIEW_LIST = "review_list"
        const val EXTRA_KEY_TAG_ID = "tag_id"
        const val EXTRA_KEY_PRODUCT_NAME = "product_name"
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ReviewRecyclerAdapter

    private lateinit var tvCounter: TextView
    private lateinit var tvTitle: TextView

    // The working list; the adapter always gets a new ArrayList copy of it, so changes here reach
    // the adapter only when a copy is assigned again.
    internal var reviewList: ArrayList<Review> = arrayListOf()
    // Stays null until a delete succeeds; a non-null value makes onBackPressed return a result.
    internal var newRating: ReviewResponse? = null
    private lateinit var tagId: String

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_list)

        intent.extras?.let { bundle ->
            bundle.getSerializable(EXTRA_KEY_REVIEW_LIST)?.let {
                // If the extra is absent, the list stays empty and the counter shows the zero
                // text.
                reviewList = it as ArrayList<Review>
            }
        }

        tagId = intent.extras?.getString(EXTRA_KEY_TAG_ID, "")!!
        initViews()
    }

    private fun initToolbarFragment(title: String?): ToolBarFragment
    {
        val transaction = supportFragmentManager.beginTransaction()
        // A missing product name gives an empty title.
        val fragment = ToolBarFragment.newInstance(title ?: "", true)
        transaction.replace(R.id.toolbar_fragment, fragment)
        transaction.commit()
        return fragment
    }

    override fun onBackPressed()
    {
        // When no delete succeeded, no result is set here.
        if (newRating != null)
        {
            Intent().also {
                it.putExtra("review_response", newRating)
                // The result has to be set before super.onBackPressed finishes the activity, so
                // the caller receives "review_response" along with code 300.
                setResult(300, it)
            }
        }

        super.onBackPressed()
    }

    override fun removeReview(reviewId: String?, itemId: String?)
    {
        // Only reviewId is used; the delete waits for the user to confirm.
        createAlertDialog(reviewId)
    }

    private fun createAlertDialog(reviewId: String?)
    {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.alert_dialog_message_delete_review))
                .setPositiveButton(getString(R.string.alert_dialog_yes_button), { _, _ ->
                    ReviewController.getInstance().removeReview(authToken, reviewId ?: "", object : Callback<ReviewResponse>
                    {
                        override fun onResponse(call: Call<ReviewResponse>, response: Response<ReviewResponse>)
                        {
                            when (response.isSuccessful)
                            {
                                true ->
                                {
                                    // Removes every entry whose id equals reviewId, which keeps
                                    // the local list in line with the server after the delete.
                                    reviewList.removeAll { it.id == reviewId }
                                    adapter.list = ArrayList(reviewList)
                                    adapter.notifyDataSetChanged()
                                    changeCounter(reviewList.size)
                                    // If the body is null, a ReviewResponse with null fields is
                                    // still stored, so going back still returns a result.
                                    newRating = ReviewResponse(response.body()?.averageRate, response.body()?.totalReviews)
                                }
                                false -> FormatUtil.getErrorResponse(response.errorBody()).let {
                                    it.msg?.let { msg ->
                                        SnackBarUtil.show(this@ReviewListActivity, msg, 0, false)
                                    }
                                }
                            }
                        }

                        override fun onFailure(call: Call<ReviewResponse>, t: Throwable)
                        {
                            // A failed request leaves the list, the counter and newRating
                            // unchanged.
                            SnackBarUtil.show(this@ReviewListActivity,
                                    getString(R.string.toast_check_internet_connection),
                                    0, false)

                            Log.e("review", "Error - ${t.message}")
                        }
                    })
                })
                .setNegativeButton(getString(R.string.alert_dialog_no_button), { dialog, _ ->
                    dialog.dismiss()
                    System.gc()
                })
                .show()
    }

    private fun initViews()
    {
        recyclerView = findViewById(R.id.rvReviews)
        adapter = ReviewRecyclerAdapter(this)

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        // The adapter gets a copy of the initial list before the first layout pass.
        adapter.list = ArrayList(reviewList)

        initToolbarFragment(intent.extras?.getString(EXTRA_KEY_PRODUCT_NAME))
        tvTitle = findViewById(R.id.tvMessage)
        tvCounter = findViewById(R.id.tvCounter)

        tvTitle.text = getString(R.string.review_list_title)

        changeCounter(reviewList.size)
    }

    // Example: 0 shows the zero text, and 5 picks the plural form for 5 with 5 inserted as its
    // argument. listSize serves both as the quantity and as the format value.
    internal fun changeCounter(listSize: Int)
    {
        when (listSize == 0)
        {
            true -> tvCounter.text = resources.getString(R.string.zero_number_of_items)
            false -> tvCounter.text = resources.getQuantityString(R.plurals.numberOfProducts, listSize, listSize)
        }
    }
}
