/*
 * Lazily builds the one PushHandler from the config, state manager, shared storage and info provider.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.di.MetrixStorage_Provider
import ir.dorravo.notification.internal.NotificationConfig_Provider
import ir.dorravo.utils.common.di.Provider

internal object PushHandler_Provider : Provider<PushHandler> {
    private var instance: PushHandler? = null

    override fun get(): PushHandler {
        if (instance == null) {
            instance = PushHandler(
                NotificationConfig_Provider.get(),
                NotificationStateManager_Provider.get(),
                MetrixStorage_Provider.get(),
                NotificationInfoProvider_Provider.get()
            )
        }
        return instance!!
    }
}
