/*
 * Callback that reports a dialog type, its option items and the selected strings.
 */
package ch.jalvivio.ui.dialog

import ch.jalvivio.model.Profile

interface OnItemsSelectedCallback {
    fun onItemSelectedCallback(type: DialogType, list: ArrayList<Profile.ProfileOptionItem>, selectedList: ArrayList<String>)
}
