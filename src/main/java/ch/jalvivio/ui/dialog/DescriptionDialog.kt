/*
 * Shows a dialog with a title and a text read from its arguments Bundle. show builds the fragment,
 * stores both strings and adds it under a fixed tag. Then onCreateView inflates the layout,
 * onStart shapes the window, and onViewCreated copies the strings into the views and wires the
 * close icon to dismiss.
 */
package ch.jalvivio.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R

/**
 * A title and a longer text with a close button, e.g. what the NFC proof of authenticity means.
 */
class DescriptionDialog : DialogFragment() {

    companion object {
        private const val ARGS_KEY_TITLE = "title"
        private const val ARGS_KEY_DESCRIPTION = "description"
        private const val DIALOG_TAG = "DescriptionDialog"

        /** Both texts go into the arguments, so they survive a re-creation of the dialog. */
        fun show(fragmentManager: FragmentManager, title: String?, description: String?) {
            DescriptionDialog().apply {
                arguments = Bundle().apply {
                    putString(ARGS_KEY_TITLE, title)
                    putString(ARGS_KEY_DESCRIPTION, description)
                }
            }.show(fragmentManager, DIALOG_TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout._dialog_description, container, false)

    override fun onStart() {
        // The window gets a transparent background, so only the inflated layout draws, and is
        // stretched to full width with wrapped height; both calls are skipped if no dialog window
        // exists.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null title or description, as allowed by show, leaves the view with empty text.
        view.findViewById<TextView>(R.id.tvTitle).text = arguments?.getString(ARGS_KEY_TITLE)
        view.findViewById<TextView>(R.id.tvDescription).text = arguments?.getString(ARGS_KEY_DESCRIPTION)
        view.findViewById<ImageView>(R.id.imgClose).setSafeOnClickListener { dismiss() }
    }
}
