/*
 * A parser of downstream messages of any type: a MessageAdapterBase with its adapter tag.
 */
package ir.dorravo.notification.messages.downstream

import ir.dorravo.notification.messaging.MessageAdapterBase

internal typealias DownstreamMessageParser = MessageAdapterBase<*>
