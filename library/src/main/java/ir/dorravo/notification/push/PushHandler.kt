/*
 * Decides whether a notification message should be shown: a message already shown is not shown
 * again unless it allows duplicates, and a message asking for an app update is dropped once the
 * app is at that version.
 */
package ir.dorravo.notification.push

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.internal.ConfigStore
import ir.dorravo.notification.messages.downstream.NotificationMessage

class PushHandler internal constructor(
    config: ConfigStore,
    private val stateManager: NotificationStateManager,
    storage: MetrixStorage,
    private val infoProvider: NotificationInfoProvider
) {
    fun shouldShow(message: NotificationMessage): Boolean {
        if (!message.allowDuplicates && stateManager.states[message.messageId] == 2) {
            Mlog.debug("Notification", "Notification already shown, ignoring duplicate", "Message Id" to message.messageId)
            return false
        }
        val version = message.updateToAppVersion
        if (version != null && infoProvider.isAppAtVersion(version)) {
            Mlog.debug("Notification", "App already updated, ignoring update notification", "Message Id" to message.messageId)
            return false
        }
        return true
    }
}
