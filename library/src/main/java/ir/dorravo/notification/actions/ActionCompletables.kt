/*
 * Turns an executor's perform step into an RxJava Completable that runs it on each subscription.
 */
package ir.dorravo.notification.actions

import io.reactivex.Completable

internal fun NotificationActionExecutor.toCompletable(actionContext: ActionContext): Completable {
    return Completable.fromCallable {
        perform(actionContext)
    }
}
