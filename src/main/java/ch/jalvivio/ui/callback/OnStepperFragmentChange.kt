/*
 * Callback interface reporting a move to the next or previous stepper page by position.
 */
package ch.jalvivio.ui.callback

interface OnStepperFragmentChange {

    fun onNextPage(position: Int)

    fun onPreviousPage(position: Int)

}
