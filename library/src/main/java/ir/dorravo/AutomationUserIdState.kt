/*
 * Whether the automation user id has been captured yet.
 */
package ir.dorravo

enum class AutomationUserIdState {
    NOT_CAPTURED,
    VALUED,
}
