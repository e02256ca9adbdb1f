/*
 * The scheduler 002's generated DeviceRegistrationFactory takes; it is made from nothing.
 */
package ir.dorravo.notification

internal class Scheduler
