/*
 * Names the screens or modes a fragment can stand for, one constant for each.
 */
package ch.jalvivio.model

enum class FragmentTypes {
    NFC,
    READINGS_HISTORY,
    LIBRARY,
    FIND_BY_PHOTO,
    NFC_SCAN_PALLET
}
