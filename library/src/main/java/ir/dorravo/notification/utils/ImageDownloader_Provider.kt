/*
 * Lazily builds one shared ImageDownloader on the shared FileDownloader.
 */
package ir.dorravo.notification.utils

import ir.dorravo.utils.common.di.Provider

internal object ImageDownloader_Provider : Provider<ImageDownloader> {
    private var instance: ImageDownloader? = null

    override fun get(): ImageDownloader {
        if (instance == null) {
            instance = ImageDownloader(FileDownloader_Provider.get())
        }
        return instance!!
    }
}
