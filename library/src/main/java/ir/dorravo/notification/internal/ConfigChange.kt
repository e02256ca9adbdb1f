/*
 * One preference edit: type 0 writes value at key, and type 1 removes key.
 */
package ir.dorravo.notification.internal

internal class ConfigChange(val type: Int, val key: String, val value: String?)
