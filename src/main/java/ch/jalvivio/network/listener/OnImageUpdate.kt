/*
 * Callback interface through which a Bitmap is handed to an implementer.
 */
package ch.jalvivio.network.listener

import android.graphics.Bitmap

interface OnImageUpdate {
    fun updateImage(bitmap: Bitmap)
}
