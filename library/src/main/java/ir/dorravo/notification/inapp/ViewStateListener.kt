/*
 * Set on an InAppMessageView by the bridge; the view calls onDismiss when the user dismisses it
 * (a tap outside a modal message, a long vertical drag, or the end of its display duration), and
 * the owning presenter then dismisses the message.
 */
package ir.dorravo.notification.inapp

internal class ViewStateListener(private val presenter: InAppMessagePresenter) {
    fun onDismiss() {
        presenter.dismiss()
    }
}
