/*
 * The type of every `action` JSON field: any NotificationActionExecutor, decoded by the runtime
 * factory that MoshiConfigurator registers for NotificationActionExecutor.
 */
package ir.dorravo.notification.actions

typealias Action = NotificationActionExecutor
