/*
 * Declares the calls the tag-assignment screens make into their view model: configuration,
 * per-item tag reports, container scanning switches, product and template searches, the choices
 * that fill the result, and its assignment or reset. Every method returns nothing, so none hands a
 * result back to its caller.
 */
package ch.jalvivio.contracts

import ch.jalvivio.model.aggregation.AggregationConfig
import ch.jalvivio.model.aggregation.ProductSearch
import ch.jalvivio.model.aggregation.TagTemplate

/**
 * What the tag-assignment (aggregation) screens can ask of their view model.
 */
interface AggregationViewModel {
    fun onConfigClicked()

    fun onConfirmConfigClicked(newConfig: AggregationConfig)

    fun onTagProcessed(itemId: String)

    fun setContainerScanning(isBox: Boolean)

    fun disableContainerScanning(isBox: Boolean)

    fun queryProductSearch(query: String)

    fun queryTemplateSearch(query: String)

    fun onProductAssigned(product: ProductSearch)

    fun onProductProfileSelected()

    fun onTagTemplateSelected(template: TagTemplate)

    fun onCountrySelected(destination: String)

    fun addDestination(destination: String)

    fun removeDestination(destination: String)

    fun assignResultTagData()

    fun resetAllData()
}
