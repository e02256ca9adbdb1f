/*
 * The data store that DeviceRegistrationFactory and DispatcherFactory take; it holds no state.
 */
package ir.dorravo.notification.data

internal class DataStore
