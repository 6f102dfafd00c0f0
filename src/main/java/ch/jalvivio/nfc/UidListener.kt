/*
 * Receives a tag's raw id, converted by toHexString, from NfcReaderHelper.
 */
package ch.jalvivio.nfc

interface UidListener {
    fun onUidReceived(uid: String)
}
