/*
 * Runs when an in-app message finishes. It resets the presenter's display state and then passes
 * completion on to an optional next callback.
 */
package ir.dorravo.notification.inapp;

public final class InAppCompletionHandler implements InAppCompletionCallback {

    public final InAppMessagePresenter presenter;
    public final InAppCompletionCallback callback;

    public InAppCompletionHandler(InAppMessagePresenter presenter, NextCompletionCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        // the message is no longer shown, so the presenter drops its current view
        presenter.isDisplaying = false;

        synchronized (presenter.lock) {
            presenter.messageView = null;
        }


        // The presenter is already marked idle with no view before this call, so the next
        // callback sees it cleared. A null callback ends the chain here.
        if (callback != null) {
            callback.onComplete();
        }
    }
}
