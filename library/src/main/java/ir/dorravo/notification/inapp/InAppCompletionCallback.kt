/*
 * Called once an in-app message view has finished leaving the screen.
 */
package ir.dorravo.notification.inapp

internal interface InAppCompletionCallback {
    fun onComplete()
}
