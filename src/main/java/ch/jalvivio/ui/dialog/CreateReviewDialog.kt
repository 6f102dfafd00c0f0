/*
 * Shows a product review form filled from the name, image id and starting rating that show() puts
 * in the arguments Bundle. On Add, the comment and rating bar become a Review that goes to a
 * callback, then the dialog closes. Every dismissal, including after Add, also reports
 * onReviewDismissed. The callback is kept in the companion object, so every instance shares it:
 * onAttach sets it when the host context implements the interface, and onDetach clears it.
 */
package ch.jalvivio.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.DialogCreateReviewBinding
import ch.jalvivio.model.Review
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.ui.callback.OnReviewCreationCallback

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

class CreateReviewDialog : DialogFragment() {

    companion object {

        const val DIALOG_TAG = "create_review_dialog"
        private const val ARGS_KEY_PRODUCT_IMAGE_ID = "product_image"
        private const val ARGS_KEY_PRODUCT_NAME = "product_name"
        private const val ARGS_KEY_RATING = "rating"

        /**
         * Shared by all instances, so attaching one dialog replaces the callback seen by any other
         * that is still showing.
         */
        private var callback: OnReviewCreationCallback? = null

        fun show(
            fragmentManager: FragmentManager,
            productName: String?,
            productImageId: String?,
            rating: Float = 0f
        ) {
            val dialog = CreateReviewDialog()
            val args = Bundle().apply {
                putString(ARGS_KEY_PRODUCT_NAME, productName)
                putString(ARGS_KEY_PRODUCT_IMAGE_ID, productImageId)
                putFloat(ARGS_KEY_RATING, rating)
            }
            dialog.arguments = args
            // The current time is added to the tag, so each call adds its own fragment instead of
            // finding an existing one by tag.
            dialog.show(fragmentManager, "$DIALOG_TAG${System.currentTimeMillis()}")
        }
    }

    private var _binding: DialogCreateReviewBinding? = null
    /**
     * Throws if read before onCreateView sets _binding.
     */
    private val binding: DialogCreateReviewBinding
        get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnReviewCreationCallback) {
            callback = context
        }
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogCreateReviewBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog window exists: the background becomes transparent, and
        // the window takes full width with its height wrapping the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a comment typed before the app went to the background is gone
        // on return.
        binding.etReviewComment.setText("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        binding.imgClose.setSafeOnClickListener {
            dismiss()
        }
        binding.btnAddReview.setSafeOnClickListener {
            createReview()
            // createReview runs before dismiss, so the host gets onReviewCreated before
            // onReviewDismissed.
            dismiss()
        }
        setProductImage(arguments?.getString(ARGS_KEY_PRODUCT_IMAGE_ID))
        binding.tvProductName.text = arguments?.getString(ARGS_KEY_PRODUCT_NAME)
        // The elvis fallback covers missing arguments, and getFloat itself gives 0f for a missing
        // key.
        binding.ratingBar.setRating(arguments?.getFloat(ARGS_KEY_RATING) ?: 0f)
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        callback?.onReviewDismissed()
    }

    private fun createReview() {
        // Only empty text becomes null: "" gives null, while " " is kept as is.
        val comment = binding.etReviewComment.text.toString().takeIf { it.isNotEmpty() }
        val rating = binding.ratingBar.rating
        val review = Review()
        review.rate = rating
        review.comment = comment
        // If no host implemented the callback, the review is passed to no one.
        callback?.onReviewCreated(review)
    }

    private fun setProductImage(productImageId: String?) {
        // With no id nothing loads. ObjectKey(id) keys Glide's cache entry to this id.
        productImageId?.let { id ->
            Glide.with(this)
                .load(ItemController.getPhotoFileUrl(id))
                .apply(RequestOptions().placeholder(R.drawable.ic_item_placeholder_margin))
                .signature(ObjectKey(id))
                .into(binding.imgProduct)
        }
    }

}
