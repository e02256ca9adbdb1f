/*
 * The data store 002's generated factories take; it is made from nothing.
 */
package ir.dorravo.notification.data

internal class DataStore
