/*
 * Receives a guide dialog's requests to change step or close.
 */
package ch.jalvivio.ui.dialog

/**
 * Dialog's callback
 */
interface BonusGuideDialogCallback {
    fun goToSecondStep()
    fun goToThirdStep()
    fun closeDialog()
}
