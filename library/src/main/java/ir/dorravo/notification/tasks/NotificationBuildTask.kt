/*
 * Holds what a notification build needs, as the notification component injects it.
 */
package ir.dorravo.notification.tasks

import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.push.NotificationController
import ir.dorravo.notification.push.NotificationErrorHandler
import ir.dorravo.notification.push.NotificationStatusReporter

class NotificationBuildTask {
    lateinit var notificationController: NotificationController
    lateinit var notificationErrorHandler: NotificationErrorHandler
    lateinit var notificationStatusReporter: NotificationStatusReporter
    lateinit var moshi: MetrixMoshi
}
