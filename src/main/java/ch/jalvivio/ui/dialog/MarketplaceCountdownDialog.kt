/*
 * Waits a fixed 2000 ms, then calls onTimeFinished and closes itself. The timer is created and
 * started in onResume. onPause cancels it and dismisses the dialog, so leaving early means the
 * callback never fires.
 */
package ch.jalvivio.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import ch.jalvivio.fragrances.R

class MarketplaceCountdownDialog(private val onTimeFinished: () -> Unit) : DialogFragment() {
    companion object {
        private const val TIMER_COUNT_MS = 2000L
    }

    /**
     * Assigned in onResume, which always runs before onPause reads it.
     */
    private lateinit var countdown: CountDownTimer

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_marketplace_countdown, container, false)
        dialog?.apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // requestFeature has to run before the window content is set, which is why it sits
            // here while the view is built.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        startCountdown()
    }

    override fun onPause() {
        countdown.cancel()
        dismiss()
        super.onPause()
    }

    private fun startCountdown() {
        // The tick interval equals the total time, so onFinish is the only callback that matters.
        countdown = object : CountDownTimer(TIMER_COUNT_MS, TIMER_COUNT_MS) {
            override fun onFinish() {
                onTimeFinished.invoke()
                dismiss()
            }

            override fun onTick(time: Long) {
            }
        }
        countdown.start()
    }

}
