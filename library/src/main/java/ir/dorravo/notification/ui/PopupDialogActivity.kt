/*
 * Shows a notification's dialog action, passed as JSON in the "data_action" extra (and the message in
 * "data_notification" when there is one): icon, title, content, one text field per input and one
 * button per dialog button. A button sends the typed inputs upstream as UserInputData, keyed by each
 * input's label, then runs its own action and closes the dialog.
 */
package ir.dorravo.notification.ui

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.cpuExecutor
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.notification.actions.ActionContextFactory
import ir.dorravo.notification.actions.DialogAction
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.messages.downstream.NotificationButton
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.notification.messaging.MessageSender
import ir.dorravo.notification.messaging.TrackNotification
import ir.dorravo.notification.push.ActionErrorHandler
import ir.dorravo.notification.utils.FileDownloader

internal class PopupDialogActivity : Activity() {
    /**
     * Reading any of these lateinit fields before it is assigned throws, so onCreate injects first
     * and uses none of them until that succeeds.
     */
    lateinit var moshi: MetrixMoshi
    lateinit var actionContextFactory: ActionContextFactory
    lateinit var messageSender: MessageSender
    lateinit var fileDownloader: FileDownloader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a notification component nothing can be injected, so the activity closes at
        // once. return finish() both ends the screen and leaves onCreate.
        MetrixInternals.getComponent(NotificationComponent::class.java)?.inject(this) ?: return finish()
        // The activity also closes when the extra is missing or its JSON parses to null.
        val dialog = intent.getStringExtra("data_action")
            ?.let { moshi.adapter(DialogAction::class.java).fromJson(it) } ?: return finish()
        // The message is optional. Without it the dialog still shows, but typed inputs are not
        // sent and the action context receives a null message.
        val message = intent.getStringExtra("data_notification")
            ?.let { moshi.adapter(NotificationMessage::class.java).fromJson(it) }
        // Each input label becomes the field's hint, and onButtonClick later reads that hint back
        // as the key of the typed value.
        val inputs = dialog.inputs.map { label -> EditText(this).apply { hint = label } }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            dialog.iconUrl?.let { addView(ImageView(context).also { view -> loadIcon(view, it) }) }
            dialog.title?.let { addView(TextView(context).apply { text = it; textSize = 20f }) }
            dialog.content?.let { addView(TextView(context).apply { text = it }) }
            inputs.forEach { addView(it) }
            // Buttons are laid out in ascending order value, whatever their position in the JSON.
            // For example, orders 2, 0, 1 appear as 0, 1, 2.
            dialog.buttons.sortedBy { it.order }.forEach { button ->
                addView(Button(context).apply {
                    text = button.text
                    setOnClickListener { onButtonClick(button, message, inputs) }
                })
            }
        })
    }

    private fun onButtonClick(button: NotificationButton, message: NotificationMessage?, inputs: List<EditText>) {
        val messageId = message?.messageId ?: ""
        if (inputs.isNotEmpty() && message != null) {
            // Inputs that share a label collapse into one entry, and associate keeps the last
            // field's text for that key.
            val values = inputs.associate { it.hint.toString() to it.text.toString() }
            messageSender.messageCourier.newMessage(TrackNotification("UserInputData", messageId, values), SendPriority.WHENEVER)
        }
        // Success is ignored, and an error goes to ActionErrorHandler along with the button's
        // JSON. finish is called right after subscribing, without waiting for the action to
        // complete.
        button.action.execute(actionContextFactory.newContext(message, messageId)).subscribe({}, {
            ActionErrorHandler(moshi.adapter(NotificationButton::class.java).toJson(button)).invoke(it)
        })
        finish()
    }

    /**
     * Downloading and decoding run on the CPU executor, off the UI thread, and only setting the
     * bitmap returns to the UI thread. A failure is only logged, so the icon view stays empty.
     */
    private fun loadIcon(view: ImageView, url: String) = cpuExecutor {
        try {
            val icon = BitmapFactory.decodeFile(fileDownloader.download(url).path)
            runOnUiThread { view.setImageBitmap(icon) }
        } catch (e: Exception) {
            Mlog.error("Notification", "Loading the dialog icon failed", e)
        }
    }
}
