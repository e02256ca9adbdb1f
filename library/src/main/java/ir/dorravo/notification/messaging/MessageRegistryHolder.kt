/*
 * Wraps one MessageRegistry so it can be passed around as a single value.
 */
package ir.dorravo.notification.messaging

import ir.dorravo.internal.messaging.message.MessageRegistry

internal class MessageRegistryHolder(
    val messageRegistry: MessageRegistry
)
