/*
 * Turns an incoming FCM push broadcast into a map of strings, passes it to MetrixNotification and
 * then sets the ordered-broadcast result. Broadcasts without extras, or sent from the instance ID
 * sender, return without touching the result. Other actions and message types are aborted, and so
 * are messages that the handler reports as unhandled.
 */
package ir.dorravo.notification.receivers

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.legacy.content.WakefulBroadcastReceiver
import ir.dorravo.notification.MetrixNotification

/**
 * Only receiving push messages.
 */
internal class FCMBroadcastReceiver : WakefulBroadcastReceiver() {

    companion object {
        private const val FCM_RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE"
        private const val FCM_TYPE = "gcm"
        private const val MESSAGE_TYPE_EXTRA_KEY = "message_type"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras
        if (extras == null || "google.com/iid" == extras.getString("from")) {
            // Messages without extras and Instance ID messages are ignored
            return
        }
        // Any message_type other than gcm, or any action other than the receive action, is aborted
        // here and never reaches MetrixNotification.
        if (FCM_RECEIVE_ACTION != intent.action || !isFCMMessage(
                intent.getStringExtra(
                    MESSAGE_TYPE_EXTRA_KEY
                )
            )
        ) {
            setAbort()
            return
        }
        val data: HashMap<String, String> = HashMap()
        for (key in extras.keySet()) {
            // Every value is turned into a string, so a null extra becomes the text null and a
            // number becomes its decimal text.
            data[key] = extras.get(key).toString()
        }
        val messageHandled = MetrixNotification.onMessageReceived(data)
        // Handled messages get RESULT_OK and stay in the ordered broadcast. Unhandled ones are
        // aborted, so later receivers do not get them.
        if (messageHandled) {
            setSuccessfulResultCode()
        } else {
            setAbort()
        }
    }

    /**
     * A missing message type is treated as a regular FCM message.
     */
    private fun isFCMMessage(type: String?): Boolean {
        return type == null || FCM_TYPE == type
    }

    private fun setSuccessfulResultCode() {
        // Both helpers act only on ordered broadcasts and change nothing for a normal broadcast.
        if (isOrderedBroadcast) {
            resultCode = Activity.RESULT_OK
        }
    }

    private fun setAbort() {
        if (isOrderedBroadcast) {
            // Aborting still reports RESULT_OK, so the result reads as success while
            // lower-priority receivers are skipped.
            abortBroadcast()
            resultCode = Activity.RESULT_OK
        }
    }
}
