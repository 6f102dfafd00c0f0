/*
 * Forwards every broadcast it receives to the listener and ignores the Intent, so the filter it is
 * registered with decides which events arrive.
 */
package ch.jalvivio.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class TimeBroadcastReceiver(private val listener: TimeChangeListener): BroadcastReceiver() {
    
    override fun onReceive(context: Context?, intent: Intent?) {
        listener.timeChanged()
    }

    interface TimeChangeListener {
        fun timeChanged()
    }
}
