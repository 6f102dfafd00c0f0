/*
 * Shows a crash screen that cannot be cancelled and whose close button restarts the app at
 * HomeActivity in a fresh task. show() stores the throwable as a JSON string in the arguments.
 * Tapping the description five times hides it and shows that JSON, re-formatted with pretty
 * printing, in a scrollable text view. A long press on that text copies it to the clipboard and
 * confirms with a snackbar.
 */
package ch.jalvivio.ui.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.ui.activity.HomeActivity
import ch.jalvivio.util.SnackBarUtil
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class CrashDialog : DialogFragment() {

    companion object {
        // Arguments key to store the serialized throwable
        private const val ARGS_KEY_CRASH_THROWABLE = "throwable"
        // Clipboard title
        private const val CLIPBOARD_TITLE = "Crash json throwable"
        // counts before showing crash log
        private const val CLICKED_COUNT = 5

        fun show(fragmentManager: FragmentManager, paramThrowable: Throwable) {
            // Adding argument to store the crash
            val args = Bundle().apply {
                // Kept as a JSON string because fragment arguments must be storable in a Bundle;
                // openCrashInfo parses it back later.
                putString(ARGS_KEY_CRASH_THROWABLE, Gson().toJson(paramThrowable))
            }

            val dialog = CrashDialog()
            dialog.arguments = args
            dialog.show(fragmentManager, "CrashDialog")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_crash, container, false)

        // Return transparent background for dialog
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and taps outside the dialog no longer dismiss it, so the close button is
        // the only way out.
        this.isCancelable = false

        view.findViewById<View>(R.id.btnClose).setSafeOnClickListener {
            openActivity()
            this.dismiss()
        }

        // The counter lives in this listener's closure, so it starts again at 0 whenever the view
        // is re-created. Only the fifth tap triggers; later taps cannot reach the listener because
        // the view is hidden by then.
        var clickedCount = 0
        view.findViewById<TextView>(R.id.tvDescription).setOnClickListener {
            clickedCount++
            if (clickedCount == CLICKED_COUNT) {
                openCrashInfo()
                view.findViewById<TextView>(R.id.tvDescription).isVisible = false
            }
        }
    }

    /**
     * Parses the stored compact JSON back into a Throwable and serializes it again with pretty
     * printing, so the shown and copied text is the indented form.
     */
    private fun openCrashInfo() {
        // Create gson instance with pretty printing format
        val gson = GsonBuilder()
            .setPrettyPrinting()
            .create()

        // Parsing throwable from dialog's arguments
        val throwable = Gson().fromJson(
            arguments?.getString(ARGS_KEY_CRASH_THROWABLE), Throwable::class.java
        )

        // Serialize throwable using gson
        val serializedJson = gson.toJson(throwable)

        // Creating debug info block
        val crashInfoView = view?.findViewById<TextView>(R.id.tvCrashInfo)
        crashInfoView?.isVisible = true

        crashInfoView?.movementMethod = ScrollingMovementMethod()
        crashInfoView?.text = serializedJson
        crashInfoView?.setOnLongClickListener {
            copyToClipboard(serializedJson)
            // Returning true marks the long press as handled.
            true
        }
    }

    private fun copyToClipboard(strJson: String) {
        // Nothing is copied when the fragment is no longer attached to an activity.
        getActivity()?.let {
            val clipboard = it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            val clip = ClipData.newPlainText(CLIPBOARD_TITLE, strJson)
            clipboard.setPrimaryClip(clip)

            SnackBarUtil.show(it, getString(R.string.toast_added_to_clipboard), 0, false)
        }
    }

    private fun openActivity() {
        val intent = Intent(this.getContext(), HomeActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK removes every activity of the task, so
            // HomeActivity becomes its only one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        val context = this.getContext()

        context?.startActivity(intent)
    }
}
