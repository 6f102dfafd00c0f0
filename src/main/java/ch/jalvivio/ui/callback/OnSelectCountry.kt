/*
 * Callback interface reporting a selected country, passed as a String.
 */
package ch.jalvivio.ui.callback

interface OnSelectCountry {

    fun onCountrySelected(country: String)

}
