/*
 * Parses a form's JSON into a string map, queues it as a UserInputData tracking message for the
 * activity's message id, then closes the activity on the UI thread. As a () -> Unit, it can be
 * passed wherever a callback is expected.
 */
package ir.dorravo.notification.ui

import com.squareup.moshi.Types
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.notification.messaging.TrackNotification

internal class WebViewFormMessageAction(private val activity: WebViewActivity, private val formJson: String) : () -> Unit {

    fun sendUserInput() {
        try {
            val map = activity.moshi.moshi.adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java))
                .fromJson(formJson)
            // With no message id nothing is queued, but the activity still closes.
            activity.messageId?.let {
                activity.messageSender.messageCourier.newMessage(
                    TrackNotification(
                        "UserInputData",
                        it,
                        map
                    ),
                    SendPriority.WHENEVER
                )
            }
            activity.runOnUiThread { activity.finish() }
        } catch (e: Exception) {
            Mlog.error("Notification", "Error in sending WebView form message", e)
        }
    }

    override fun invoke() {
        sendUserInput()
    }
}
