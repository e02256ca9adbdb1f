/*
 * The step after InAppCompletionHandler has reset the controller's display state: it lets the
 * controller finish the dismissal (report it and move the queue on).
 */
package ir.dorravo.notification.inapp

internal class NextCompletionCallback(private val presenter: InAppMessageController) : InAppCompletionCallback {
    override fun onComplete() {
        presenter.onDismissed()
    }
}
