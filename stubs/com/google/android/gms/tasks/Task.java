/*
 * Stand-in for Firebase (FCM needs Google Play services and Google's servers, which no machine
 * here has): the result of a Firebase call. The stand-in's calls finish at once, so a task is
 * complete when it is made and a listener added to it runs immediately on the caller's thread.
 */
package com.google.android.gms.tasks;

public final class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    /** Nothing in the stand-in fails, so there is never an exception. */
    public Exception getException() {
        return null;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
