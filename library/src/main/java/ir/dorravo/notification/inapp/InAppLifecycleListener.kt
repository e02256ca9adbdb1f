/*
 * The in-app side of the Activity tracking, implemented by InAppMessageLifecycle.
 */
package ir.dorravo.notification.inapp

internal interface InAppLifecycleListener : ActivityLifecycleListener
