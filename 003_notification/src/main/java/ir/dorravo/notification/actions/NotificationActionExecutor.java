/*
 * Contract for running and cancelling a notification action. Both methods get their inputs from an
 * ActionContext, and execute reports completion or failure asynchronously through an RxJava
 * Completable instead of blocking.
 */
package ir.dorravo.notification.actions;

import io.reactivex.Completable;

public interface NotificationActionExecutor {

    /**
     * This method executes the action using the given parameters.
     *
     * @param parameters is a context that holds some data needed to execute the action.
     * @return the {@link Completable} state of the execute would be returned.
     */
    Completable execute(ActionContext parameters);

    /**
     * This method cancels an action.
     *
     * @param parameters is a context that holds some data needed to cancel the action.
     */
    void cancel(ActionContext parameters);
}
