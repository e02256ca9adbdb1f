/*
 * Runs when an in-app message finishes. It resets the controller's display state and then passes
 * completion on to an optional next callback.
 */
package ir.dorravo.notification.inapp;

public final class InAppCompletionHandler implements InAppCompletionCallback {

    public final InAppMessageController controller;
    public final InAppCompletionCallback callback;

    public InAppCompletionHandler(InAppMessageController controller, NextCompletionCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        // the message is no longer shown, so the controller drops its current view
        controller.isDisplaying = false;

        synchronized (controller.lock) {
            controller.messageView = null;
        }


        // The controller is already marked idle with no view before this call, so the next
        // callback sees it cleared. A null callback ends the chain here.
        if (callback != null) {
            callback.onComplete();
        }
    }
}
