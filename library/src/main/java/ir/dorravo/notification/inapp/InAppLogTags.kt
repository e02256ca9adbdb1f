/*
 * Log tags shared by the in-app classes.
 */
package ir.dorravo.notification.inapp

internal object InAppLogTags {
    const val READINESS = "InAppReadiness"
}
