/*
 * Registers this module's JSON adapters on a Moshi.Builder. It adds exact-type factories for
 * message batches, in-app messages, notification buttons and notification messages, then a
 * BackoffPolicyAdapter, then a runtime factory that ties each NotificationActionExecutor subtype
 * to a one-letter label. The object is also a (Moshi.Builder) -> Unit, so it can be passed
 * wherever a builder callback is expected, and invoke only forwards to configure. Moshi asks the
 * added factories in the order they were added, so each factory returns null for types it does not
 * own and the lookup moves on to the next.
 */
package ir.dorravo.notification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import ir.dorravo.notification.actions.AppAction
import ir.dorravo.notification.actions.AppActionJsonAdapterFactory
import ir.dorravo.notification.actions.CafeBazaarRateAction
import ir.dorravo.notification.actions.CafeBazaarRateActionJsonAdapterFactory
import ir.dorravo.notification.actions.DialogAction
import ir.dorravo.notification.actions.DialogActionJsonAdapterFactory
import ir.dorravo.notification.actions.DismissAction
import ir.dorravo.notification.actions.DismissActionJsonAdapterFactory
import ir.dorravo.notification.actions.DownloadAndWebViewAction
import ir.dorravo.notification.actions.DownloadAndWebViewActionJsonAdapterFactory
import ir.dorravo.notification.actions.DownloadAppAction
import ir.dorravo.notification.actions.DownloadAppActionJsonAdapterFactory
import ir.dorravo.notification.actions.FallbackAction
import ir.dorravo.notification.actions.IntentAction
import ir.dorravo.notification.actions.IntentActionJsonAdapterFactory
import ir.dorravo.notification.actions.NotificationActionExecutor
import ir.dorravo.notification.actions.UnknownActionFactory
import ir.dorravo.notification.actions.UrlAction
import ir.dorravo.notification.actions.UrlActionJsonAdapterFactory
import ir.dorravo.notification.actions.UserActivityAction
import ir.dorravo.notification.actions.UserActivityActionJsonAdapterFactory
import ir.dorravo.notification.actions.WebViewAction
import ir.dorravo.notification.actions.WebViewActionJsonAdapterFactory
import ir.dorravo.notification.messages.downstream.InAppMessage
import ir.dorravo.notification.messages.downstream.NotificationButton
import ir.dorravo.notification.messages.downstream.NotificationButtonJsonAdapter
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.messages.downstream.NotificationMessageJsonAdapter
import ir.dorravo.notification.messaging.DownstreamParcel
import ir.dorravo.notification.messaging.MessageBatch
import ir.dorravo.notification.utils.moshi.RuntimeJsonAdapterFactory
import java.lang.reflect.Type

internal object MoshiConfigurator : (Moshi.Builder) -> Unit {
    override fun invoke(builder: Moshi.Builder) = configure(builder)

    fun configure(builder: Moshi.Builder): Unit = with(builder) {
        // message adapters
        add(JsonAdapter.Factory(::createMessageAdapter))
        add(BackoffPolicyAdapter())
        // action adapters
        add(RuntimeJsonAdapterFactory.of(NotificationActionExecutor::class.java, "action_type").apply {
            registerSubtype("D", DismissAction::class.java, DismissActionJsonAdapterFactory)
            registerSubtype("A", AppAction::class.java, AppActionJsonAdapterFactory)
            registerSubtype("U", UrlAction::class.java, UrlActionJsonAdapterFactory)
            registerSubtype("I", IntentAction::class.java, IntentActionJsonAdapterFactory)
            registerSubtype("C", CafeBazaarRateAction::class.java, CafeBazaarRateActionJsonAdapterFactory)
            registerSubtype("G", DialogAction::class.java, DialogActionJsonAdapterFactory)
            registerSubtype("L", DownloadAppAction::class.java, DownloadAppActionJsonAdapterFactory)
            registerSubtype("W", WebViewAction::class.java, WebViewActionJsonAdapterFactory)
            registerSubtype("O", DownloadAndWebViewAction::class.java, DownloadAndWebViewActionJsonAdapterFactory)
            registerSubtype("T", UserActivityAction::class.java, UserActivityActionJsonAdapterFactory)
            // registerDefault receives UnknownActionFactory, and setFallbackValueOnError receives
            // one FallbackAction created here, so that same instance is the value handed to the
            // factory for errors.
            registerDefault(UnknownActionFactory)
            setFallbackValueOnError(FallbackAction())
        })
        add(JsonAdapter.Factory(::createNotificationAdapter))
    }

    /**
     * The when compares with equals, so only the exact Class objects match: a subclass or a
     * parameterized Type gets null and Moshi tries the next factory. MessageBatch is served by
     * DownstreamParcel.Adapter.
     */
    private fun createMessageAdapter(type: Type, annotationSet: Set<Annotation?>, moshi: Moshi) = when (type) {
        MessageBatch::class.java -> DownstreamParcel.Adapter(moshi)
        InAppMessage::class.java -> InAppMessage.Adapter(moshi)
        else -> null
    }

    private fun createNotificationAdapter(type: Type, annotationSet: Set<Annotation?>, moshi: Moshi) = when (type) {
        NotificationButton::class.java -> NotificationButtonJsonAdapter(moshi)
        NotificationMessage::class.java -> NotificationMessageJsonAdapter(moshi)
        else -> null
    }
}
