/*
 * Handles topic subscription messages for internal.NotificationInitializer. Nothing in the
 * library sends to topics, so the request is only logged with its topic.
 */
package ir.dorravo.notification.hub

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.messages.MessageDispatcher
import ir.dorravo.notification.messages.downstream.UpdateTopicSubscriptionMessage

internal class TopicSubscriptionHandler(private val hub: MessageDispatcher) : (UpdateTopicSubscriptionMessage) -> Unit {
    override fun invoke(message: UpdateTopicSubscriptionMessage) {
        Mlog.info("Messaging", "Topic subscription requested", "Topic" to message.topic, "Subscribe" to message.subscribe)
    }
}
