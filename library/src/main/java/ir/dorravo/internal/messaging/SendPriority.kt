/*
 * How soon an upstream message should go to the server.
 */
package ir.dorravo.internal.messaging

enum class SendPriority {
    IMMEDIATE,
    WHENEVER,
}
