/*
 * Wraps one MessageCourier so it can be passed around as a single value.
 */
package ir.dorravo.notification.messaging

import ir.dorravo.internal.messaging.message.MessageCourier

internal class MessageCourierHolder(
    val messageCourier: MessageCourier
)
