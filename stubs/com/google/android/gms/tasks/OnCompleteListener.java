/*
 * Stand-in for Firebase (FCM needs Google Play services and Google's servers, which no machine
 * here has): the callback the library hands to a Task to hear that it finished.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
