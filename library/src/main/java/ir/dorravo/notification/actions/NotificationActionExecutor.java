/*
 * Contract for running a notification action, at once or as a Completable. Both methods get their
 * inputs from an ActionContext, and execute reports completion or failure asynchronously through an
 * RxJava Completable instead of blocking.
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
     * This method performs the action at once, on the calling thread.
     *
     * @param parameters is a context that holds some data needed to perform the action.
     */
    void perform(ActionContext parameters);
}
