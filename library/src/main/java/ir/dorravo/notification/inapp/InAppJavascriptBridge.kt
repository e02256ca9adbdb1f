/*
 * Receives JSON strings posted by the message page's JavaScript and routes them by their "type"
 * field to handlers that act on the owning controller. rendering_complete builds the
 * InAppMessageView, registers the controller as an activity listener and shows it when an Activity
 * is present. action_taken runs the parsed action and may mark the message as closing, and
 * page_change records page impressions. send_event and send_response forward attributes to
 * analytics or the message courier, while resize and unknown types are ignored.
 */
package ir.dorravo.notification.inapp

import android.webkit.JavascriptInterface
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.notification.messaging.TrackInApp
import ir.dorravo.notification.view.InAppMessageView
import ir.dorravo.utils.common.Reflection
import ir.dorravo.utils.common.jsonToMap
import org.json.JSONException
import org.json.JSONObject

/** Message received from the In-App Message WebView  */
internal class InAppJavascriptBridge(private val presenter: InAppMessagePresenter) {
    // JS -> Java Message Events
    @JavascriptInterface
    fun postMessage(message: String) {
        Mlog.debug(InAppMessagePresenter.TAG, "JavaScriptInterface:postMessage: $message")
        try {
            val json = JSONObject(message)
            // A missing "type" throws JSONException, which is caught below. Only JSONException is
            // caught, and action_taken is dropped while the view is dismissing.
            when (json.getString("type")) {
                "rendering_complete" -> handleRenderingComplete(json)
                "action_taken" -> if (!presenter.messageView!!.dismissing) handleActionTaken(json)
                "page_change" -> handlePageChange(json)
                "resize" -> {
                }
                "send_event" -> handleSendEvent(json)
                "send_response" -> handleSendResponse(json)
            }
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * pageHeight stays -1 for full-screen content or when calculating from pageMetaData throws
     * JSONException.
     */
    fun handleRenderingComplete(message: JSONObject) {
        var pageHeight = -1
        if (presenter.content.displayLocation != InAppMessagePosition.FULL_SCREEN) {
            try {
                val pageMetaData = message.getJSONObject("pageMetaData")
                pageHeight = presenter.calculatePageHeight(presenter.activity, pageMetaData)
            } catch (e: JSONException) {
                // pageHeight stays -1 when the page metadata is missing
            }
        }
        presenter.content.pageHeight = pageHeight

        val isDraggable = presenter.content.dragToDismissEnabled
        presenter.pageHeight = pageHeight
        val messageView = InAppMessageView(presenter.webView!!, isDraggable, presenter.content)

        // The view is published under presenter.lock, so readers that lock on the same object see
        // a fully assigned value.
        synchronized(presenter.lock) {
            presenter.messageView = messageView
        }
        messageView.viewStateListener = ViewStateListener(presenter)

        val notificationComponent = InAppMessageShower.getNotificationComponent()
        val inAppMessageLifecycle = notificationComponent.inAppMessageLifecycle
        // The key is TAG followed by the message id, for example TAG + "42". Rendering the same
        // message twice therefore replaces its listener instead of adding a second one.
        val uniqueKey = InAppMessagePresenter.TAG + presenter.message.messageId
        InAppMessageLifecycle.activityListeners[uniqueKey] = presenter

        val currentActivity = inAppMessageLifecycle.activity
        // With no Activity yet, the controller waits for an available callback from the registry
        // it was just added to.
        if (currentActivity != null) {
            presenter.available(currentActivity)
        }
    }

    fun handleActionTaken(message: JSONObject) {
        val body = message.getJSONObject("body").toString()
        val notificationComponent = InAppMessageShower.getNotificationComponent()
        // Parses the "body" object with Moshi; a null result skips both the action and the closing
        // flag.
        val messageContentAction = notificationComponent.moshi.adapter(InAppMessageAction::class.java).fromJson(body)

        if (messageContentAction != null) {
            messageContentAction.action
                ?.let {
                    val controller = notificationComponent.inAppMessageControllerFactory.getController()
                    controller.handleAction(presenter.message, it)
                }

            // The closing flag is applied even when no action was present, and closing clears the
            // controller's listener.
            presenter.setClosing(messageContentAction.closing)
            if (presenter.isClosing()) {
                presenter.setListener(null)
            }
        }
    }

    fun handlePageChange(message: JSONObject) {
        val notificationComponent = InAppMessageShower.getNotificationComponent()
        val controller = notificationComponent.inAppMessageControllerFactory.getController()
        val inAppMessage = presenter.message
        // optString falls back to null here, and concatenation turns null into the text "null". So
        // message "m1" with no pageId records "m1null".
        val pageId = message.optString("pageId", null)
        // Preview messages never record page impressions.
        if (!inAppMessage.isPreview) {
            val viewPageId = inAppMessage.messageId + pageId
            if (!controller.viewPageImpressionedIds.contains(viewPageId)) {
                // Record that this page has been viewed with this InApp
                controller.viewPageImpressionedIds.add(viewPageId)
            } else {
                Mlog.trace("InAppMessageController", "Already sent page impression for id: $pageId")
            }
        }
    }

    fun handleSendResponse(message: JSONObject) {
        // get throws JSONException when "id" is absent; "attributes" is optional.
        val id: String = message.get("id") as String
        val attributes: String? = message.opt("attributes") as String?
        val attributeMap = if (attributes != null)
            jsonToMap(
                presenter.moshi.moshi,
                attributes,
            )
        else
            null
        // Sent as an InAppStatusReport tracking message with WHENEVER priority; attributes are a
        // map only when the page sent them.
        presenter.messageSender.messageCourier.newMessage(TrackInApp("InAppStatusReport", id, attributeMap), SendPriority.WHENEVER)
    }

    fun handleSendEvent(message: JSONObject) {
        // The "slug" field becomes the analytics event name.
        val eventName: String = message.get("slug") as String
        val attributes: String? = message.opt("attributes") as String?
        val attributeMap = if (attributes != null)
            jsonToMap(
                presenter.moshi.moshi,
                attributes,
            )
        else
            null

        // Called through reflection so the analytics module need not be present. Any failure, such
        // as a missing class, is logged instead of thrown.
        runCatching {
            Reflection.invokeStaticMethod(
                "ir.dorravo.analytics.MetrixAnalytics",
                "newEvent",
                arrayOf(String::class.java, Map::class.java),
                arrayOf(eventName, attributeMap),
            )
        }
                .onSuccess {
                    Mlog.info("FcmToken", "Analytics send new event with reflection done")
                }
                .onFailure {
                    Mlog.warn("FcmToken", "Analytics send new event with reflection failed", it)
                }
    }
}
