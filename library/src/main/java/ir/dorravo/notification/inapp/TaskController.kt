/*
 * Created once by TaskController_Provider and handed to the in-app controllers, which hold it but
 * call nothing on it.
 */
package ir.dorravo.notification.inapp

internal class TaskController
