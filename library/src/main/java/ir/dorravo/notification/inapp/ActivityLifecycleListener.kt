/*
 * Marks the object that tracks the current Activity for in-app messages; layout listeners keep it
 * to unregister themselves once the keyboard is down.
 */
package ir.dorravo.notification.inapp

internal interface ActivityLifecycleListener
