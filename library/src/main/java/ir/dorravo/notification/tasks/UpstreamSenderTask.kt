/*
 * The upstream sending work the notification component can inject; it needs no fields.
 */
package ir.dorravo.notification.tasks

class UpstreamSenderTask
