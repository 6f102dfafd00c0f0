/*
 * Reports four early endings: cancellation, cancellation with a message, policy refusal and
 * connection failure.
 */
package ch.jalvivio.util

interface OnCancelCallback {
    fun onCanceled()

    fun onCanceled(msg: String?)

    fun onPrivacyPolicyDisagreed()

    fun onConnectionFailed()
}
