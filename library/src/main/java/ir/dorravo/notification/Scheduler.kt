/*
 * The scheduler that DeviceRegistrationFactory takes; it holds no state.
 */
package ir.dorravo.notification

internal class Scheduler
