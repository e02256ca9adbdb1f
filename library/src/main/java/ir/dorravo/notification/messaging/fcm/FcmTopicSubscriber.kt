/*
 * Holds what FcmTopicSubscriberFactory gives it, the ContextStore; nothing subscribes through it.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.notification.factories.fcm.ContextStore

class FcmTopicSubscriber(val contextStore: ContextStore)
