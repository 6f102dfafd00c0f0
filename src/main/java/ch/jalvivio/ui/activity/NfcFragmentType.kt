/*
 * Lists which NFC scan screen to show: pallet, simple product, or none.
 */
package ch.jalvivio.ui.activity

enum class NfcFragmentType {
    SCAN_PALLET,
    SCAN_SIMPLE_PRODUCT,
    SCAN_NULL
}
