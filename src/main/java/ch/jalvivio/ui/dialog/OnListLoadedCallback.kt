package ch.jalvivio.ui.dialog

/**
 * Declares one hook without arguments, changeLayout, for classes that implement it.
 */
interface OnListLoadedCallback {
    fun changeLayout()
}
