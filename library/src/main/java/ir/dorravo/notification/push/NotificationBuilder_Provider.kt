/*
 * Lazily builds the one NotificationBuilder from its collaborators' providers.
 */
package ir.dorravo.notification.push

import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.utils.ImageDownloader_Provider
import ir.dorravo.utils.common.di.Provider

internal object NotificationBuilder_Provider : Provider<NotificationBuilder> {
    /**
     * Stays null until the first get call and is never reset, so every later call hands back the
     * same builder.
     */
    private var instance: NotificationBuilder? = null

    override fun get(): NotificationBuilder {
        if (instance == null) {
            // Each collaborator is fetched once; the builder later passes the error handler's
            // tracker and these settings into every BuildErrorMapper it creates.
            instance = NotificationBuilder(
                Context_Provider.get(),
                NotificationStateManager_Provider.get(),
                NotificationErrorHandler_Provider.get(),
                ImageDownloader_Provider.get(),
                NotificationSettings_Provider.get(),
                MetrixMoshi_Provider.get()
            )
        }
        // Non-null here, since the branch above assigns it whenever it was still null.
        return instance!!
    }
}
