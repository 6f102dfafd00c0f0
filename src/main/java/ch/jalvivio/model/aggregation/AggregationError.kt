/*
 * Pairs a dialog error type with optional messages for the actual and expected state.
 */
package ch.jalvivio.model.aggregation

import ch.jalvivio.ui.dialog.AggregationGenericErrorDialog

data class AggregationError(
    val type: AggregationGenericErrorDialog.ErrorTypes,
    val realityMsg: String? = null,
    val expectationMsg: String? = null
)
