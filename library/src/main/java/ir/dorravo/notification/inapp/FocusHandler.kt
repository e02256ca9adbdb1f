/*
 * Created once by FocusHandler_Provider; nothing calls a member on it.
 */
package ir.dorravo.notification.inapp

class FocusHandler
