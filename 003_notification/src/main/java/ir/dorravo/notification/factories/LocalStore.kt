/*
 * The local store 002's generated DispatcherFactory takes; it is made from nothing.
 */
package ir.dorravo.notification.factories

internal class LocalStore
