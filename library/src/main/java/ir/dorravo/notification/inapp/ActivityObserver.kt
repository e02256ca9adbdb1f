/*
 * Marks the object that waits for the Activity to become ready for a message; InAppMessageLifecycle
 * keeps these as pending observers and their layout listeners ask them to show the next message.
 */
package ir.dorravo.notification.inapp

internal interface ActivityObserver
