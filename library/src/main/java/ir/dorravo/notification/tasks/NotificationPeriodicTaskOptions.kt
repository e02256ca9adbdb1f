/*
 * Periodic task options of the notification module; they can read the notification config, where
 * config update messages put settings such as backoff.
 */
package ir.dorravo.notification.tasks

import ir.dorravo.internal.task.PeriodicTaskOptions
import ir.dorravo.notification.internal.ConfigStore
import ir.dorravo.notification.internal.NotificationConfig_Provider

abstract class NotificationPeriodicTaskOptions : PeriodicTaskOptions() {
    internal val notificationConfig: ConfigStore = NotificationConfig_Provider.get()
}
