/*
 * The local store that DispatcherFactory takes; it holds no state.
 */
package ir.dorravo.notification.factories

internal class LocalStore
