/*
 * Callback for a tap on a list row, with the tapped view and its item.
 */
package ch.jalvivio.ui.adapter

import android.view.View

interface OnItemClickedListener<T> {
    fun onItemClicked(view: View?, item: T)
}
