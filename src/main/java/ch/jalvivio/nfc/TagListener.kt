/*
 * Callbacks for a scanned tag: raw bytes, resolved id, or failure.
 */
package ch.jalvivio.nfc

interface TagListener {
    fun onTagScanned(bytes: ByteArray)
    fun onTagProcessed(itemId: String)
    fun onTagError(e: Exception)
}
