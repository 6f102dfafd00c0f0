/*
 * Gives a one-shot vibration at the device's default strength, either short (200 ms) or long (500
 * ms), fetching the vibrator service from the given context on each call.
 */
package ch.jalvivio.util

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

class VibratorHelper {

    fun makeLongVibration(context: Context) {
        makeVibration(context, VIBRATION_LONG_DURATION_MS)
    }

    fun makeShortVibration(context: Context) {
        makeVibration(context, VIBRATION_SHORT_DURATION_MS)
    }

    private fun makeVibration(context: Context, duration: Long) {
        // The cast assumes the context offers a vibrator service. The helper keeps no state
        // between calls.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    companion object {
        private const val VIBRATION_SHORT_DURATION_MS: Long = 200
        private const val VIBRATION_LONG_DURATION_MS: Long = 500
    }

}
