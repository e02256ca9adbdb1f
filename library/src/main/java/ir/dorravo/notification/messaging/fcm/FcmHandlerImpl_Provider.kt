/*
 * Lazily builds one FcmHandlerImpl, with the FcmMessaging from its provider, and returns that same
 * instance on every call.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.utils.common.di.Provider

internal object FcmHandlerImpl_Provider : Provider<FcmHandlerImpl> {
    private lateinit var instance: FcmHandlerImpl
    override fun get(): FcmHandlerImpl {
        // Only the first call builds the instance; later calls skip this.
        if (!::instance.isInitialized)
            instance = FcmHandlerImpl(
                FcmMessaging_Provider.get()
            )

        return instance
    }
}
