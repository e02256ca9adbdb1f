/*
 * Built by InAppMessageController around itself; nothing calls a member on it.
 */
package ir.dorravo.notification.inapp

internal class InAppMessageValidator(private val controller: InAppMessageController)
