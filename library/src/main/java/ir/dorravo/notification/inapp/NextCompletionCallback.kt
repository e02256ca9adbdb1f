/*
 * The step after InAppCompletionHandler has reset the presenter's display state: it lets the
 * presenter finish the dismissal (report it and move the queue on).
 */
package ir.dorravo.notification.inapp

internal class NextCompletionCallback(private val presenter: InAppMessagePresenter) : InAppCompletionCallback {
    override fun onComplete() {
        presenter.onDismissed()
    }
}
