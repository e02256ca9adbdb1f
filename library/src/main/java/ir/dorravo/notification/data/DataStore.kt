/*
 * The data store that ProcessorFactory and DispatcherFactory take; it holds no state.
 */
package ir.dorravo.notification.data

internal class DataStore
