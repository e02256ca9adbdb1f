/*
 * The notification controller's action holder: the signal (true on boot completed) on which the
 * stored notifications are scheduled again.
 */
package ir.dorravo.notification.common.action

import io.reactivex.Observable

class NotificationAction(val states: Observable<Boolean>)
