/*
 * Fills the injectable fields of the notification action service, the web view activity and the
 * popup dialog activity from scopeless provider objects. Each inject call asks every provider
 * afresh, so the values are whatever the core component and the provider objects return at that
 * moment, and nothing is cached in this class. A target's fields are set only by its inject call,
 * so it has to run before the target uses them.
 */
package ir.dorravo.notification.di

import android.content.Context
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.actions.ActionContextFactory
import ir.dorravo.notification.actions.ActionContextFactory_Provider
import ir.dorravo.notification.messaging.MessageSender
import ir.dorravo.notification.messaging.MessageSender_Provider
import ir.dorravo.notification.push.NotificationActionService
import ir.dorravo.notification.push.NotificationInteractionReporter
import ir.dorravo.notification.push.NotificationInteractionReporter_Provider
import ir.dorravo.notification.ui.PopupDialogActivity
import ir.dorravo.notification.ui.WebViewActivity
import ir.dorravo.notification.utils.FileDownloader
import ir.dorravo.notification.utils.FileDownloader_Provider

// MembersInjector implementation for NotificationComponent
internal class NotificationMembersInjector : NotificationComponent {

    /**
     * Sets four fields in turn; the value from NotificationInteractionReporter_Provider is stored
     * in the field named notificationInteractionRepository.
     */
    override fun inject(notificationActionService: NotificationActionService) {
        var moshi: MetrixMoshi
        var context: Context
        var actionContextFactory: ActionContextFactory
        var interactionReporter: NotificationInteractionReporter
        moshi = MetrixMoshi_Provider.get()
        notificationActionService.moshi = moshi
        context = Context_Provider.get()
        notificationActionService.context = context
        actionContextFactory = ActionContextFactory_Provider.get()
        notificationActionService.actionContextFactory = actionContextFactory
        interactionReporter = NotificationInteractionReporter_Provider.get()
        notificationActionService.notificationInteractionRepository = interactionReporter
    }

    /**
     * The web view activity needs only the Moshi wrapper and a message sender; the sender is
     * stored in its messageCourier field.
     */
    override fun inject(webViewActivity: WebViewActivity) {
        var moshi: MetrixMoshi
        var messageSender: MessageSender
        moshi = MetrixMoshi_Provider.get()
        webViewActivity.moshi = moshi
        messageSender = MessageSender_Provider.get()
        webViewActivity.messageCourier = messageSender
    }

    /**
     * Sets moshi, actionContextFactory, messageCourier and fileDownloader on the popup dialog
     * activity, each taken from its own provider object.
     */
    override fun inject(actionService: PopupDialogActivity) {
        var moshi: MetrixMoshi
        var context: Context
        var actionContextFactory: ActionContextFactory
        var messageSender: MessageSender
        var fileDownloader: FileDownloader
        moshi = MetrixMoshi_Provider.get()
        actionService.moshi = moshi
        context = Context_Provider.get()
        actionContextFactory = ActionContextFactory_Provider.get()
        actionService.actionContextFactory = actionContextFactory
        messageSender = MessageSender_Provider.get()
        actionService.messageCourier = messageSender
        fileDownloader = FileDownloader_Provider.get()
        actionService.fileDownloader = fileDownloader
    }

}
