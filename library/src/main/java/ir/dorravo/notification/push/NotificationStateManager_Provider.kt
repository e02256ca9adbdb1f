/*
 * Lazily builds the one NotificationStateManager from the context and shared storage.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.utils.common.di.Provider

/**
 * Hands out one NotificationStateManager, built on the first get, so every caller shares the same
 * states map instead of opening the notif_states store again.
 */
internal object NotificationStateManager_Provider : Provider<NotificationStateManager> {
    private var instance: NotificationStateManager? = null

    override fun get(): NotificationStateManager {
        if (instance == null) {
            instance = NotificationStateManager(Context_Provider.get(), MetrixStorage_Provider.get())
        }
        return instance!!
    }
}
