/*
 * The qualifier the generated adapters ask Moshi for on a Time written as milliseconds; it is the
 * core's Millis qualifier.
 */
package ir.dorravo.notification.messages.downstream

typealias TimeAtMillis = ir.dorravo.utils.common.Millis
