package ch.jalvivio.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.databinding.DialogCreateReviewBinding
import ch.jalvivio.model.Review
import ch.jalvivio.ui.callback.OnReviewCreationCallback

/**
 * The callback is given by show(). The default makes the no-argument constructor that the system
 * uses to re-create the dialog, e.g. after a rotation; that instance takes the host screen's.
 */
class CreateFeedbackDialog(private var callback: OnReviewCreationCallback? = null) : DialogFragment() {

    companion object {
        const val DIALOG_TAG = "create_review_dialog"

        /**
         * The instance last shown, built with the callback of the screen that showed it.
         */
        private var dialog: CreateFeedbackDialog? = null

        fun show(fragmentManager: FragmentManager, callback: OnReviewCreationCallback) {
            // Closes any instance already showing before a new one is shown. One that went with its
            // screen is no longer added.
            if (dialog?.isAdded == true) dialog?.dismiss()
            dialog = CreateFeedbackDialog(callback)

            dialog?.show(fragmentManager, DIALOG_TAG)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (callback == null) callback = context as? OnReviewCreationCallback
    }

    // ViewBinding reference
    private val binding get() = _binding!!
    private var _binding: DialogCreateReviewBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogCreateReviewBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onResume() {
        super.onResume()
        // The comment field is cleared on every resume, not only on first display.
        binding.etReviewComment.setText("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onDismiss reports onReviewDismissed when dismiss() completes.
        binding.imgClose.setSafeOnClickListener { this.dismiss() }
        binding.btnAddReview.setSafeOnClickListener { createReview(); this.dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Any dismissal reports onReviewDismissed, including the one after adding a review.
        callback?.onReviewDismissed()
    }

    private fun createReview() {
        // An empty field becomes a null comment. Whitespace-only text is kept as typed.
        val review = Review()
        review.rate = binding.ratingBar.rating
        review.comment = binding.etReviewComment.text.toString().takeIf { it.isNotEmpty() }
        callback?.onReviewCreated(review)
    }
}
