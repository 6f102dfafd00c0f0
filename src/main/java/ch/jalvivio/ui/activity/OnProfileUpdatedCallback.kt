/*
 * Lets a profile screen be told to refresh its fields.
 */
package ch.jalvivio.ui.activity

interface OnProfileUpdatedCallback {
    fun updateFields()
}
