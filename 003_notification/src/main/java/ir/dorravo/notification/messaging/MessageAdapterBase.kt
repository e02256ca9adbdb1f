/*
 * Pairs an integer tag with a function that maps any value to another.
 */
package ir.dorravo.notification.messaging

abstract class MessageAdapterBase(val adapterTag: Int, val adapterProvider: (Any?) -> Any?)
