/*
 * Two dialog kinds; Serializable, so a value can go into a Bundle.
 */
package ch.jalvivio.ui.dialog

import java.io.Serializable

enum class DialogType: Serializable {
    WINE_PREFERENCES,
    BUYING_LOCATION
}
