/*
 * A build step of a notification failed and has not yet reached its attempt limit.
 */
package ir.dorravo.notification.push

internal class NotificationBuildException(val step: NotificationPayloadKey, cause: Throwable?) :
    Exception("Building notification failed at step $step", cause)
