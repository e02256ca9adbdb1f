/*
 * Holds what the message handlers reach: the post office, the message sender, the config store,
 * the notification controller, the status reporter and the in-app controller factory.
 * startListening subscribes every handler to the post office with the parser of its message type;
 * all but the config update handler also get the handler that reports a message of that type
 * which fails to parse. The delivery handler sees every raw message.
 */
package ir.dorravo.notification.messages

import ir.dorravo.notification.inapp.InAppMessageControllerFactory
import ir.dorravo.notification.internal.ConfigStore
import ir.dorravo.notification.internal.SchedulerHolder
import ir.dorravo.notification.internal.listen
import ir.dorravo.notification.messages.downstream.CancelNotificationMessage
import ir.dorravo.notification.messages.downstream.InAppMessage
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.messages.downstream.UpdateConfigMessage
import ir.dorravo.notification.messaging.MessageAdapterBase
import ir.dorravo.notification.messaging.MessageCourierHolder
import ir.dorravo.notification.messaging.PostOffice
import ir.dorravo.notification.messaging.UnhandledErrorLogger
import ir.dorravo.notification.push.MessageStatusReporter
import ir.dorravo.notification.push.NotificationController
import ir.dorravo.notification.utils.rx.keepDoing

internal class MessageDispatcher(
    val postOffice: PostOffice,
    val messageSender: MessageCourierHolder,
    val config: ConfigStore,
    val notificationHandler: NotificationController,
    val statusReporter: MessageStatusReporter,
    val inAppController: InAppMessageControllerFactory
) {
    fun startListening() {
        postOffice.messageRelay.observeOn(SchedulerHolder.scheduler)
            .keepDoing(arrayOf("Messaging"), UnhandledErrorLogger, DeliveryMessageHandler(this))
        postOffice.listen(NotificationMessage.Parser(1), NotificationMessageHandler(this), NotificationParseFailedHandler(this))
        postOffice.listen(NotificationMessage.Parser(30), NotificationBatchMessageHandler(this), NotificationBatchParseFailedHandler(this))
        postOffice.listen(CancelNotificationMessage.Parser(), CancelNotificationHandler(this), CancelNotificationParseFailedHandler(this))
        postOffice.listen(InAppMessageParser(), InAppMessageHandler(this), InAppMessageParseFailedHandler(this))
        postOffice.listen(UpdateConfigMessage.Parser(), UpdateConfigHandler(this))
    }

    /**
     * In-app messages arrive as message type 4.
     */
    private class InAppMessageParser : MessageAdapterBase<InAppMessage?>(4, InAppMessage::Adapter)
}
