/*
 * Lazily builds one shared FileDownloader from the provided Context and HttpUtils, then returns
 * that same instance on every later get call.
 */
package ir.dorravo.notification.utils

import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.utils.common.di.Provider

internal object FileDownloader_Provider : Provider<FileDownloader> {
  private var instance: FileDownloader? = null

  override fun get(): FileDownloader {
    if (instance == null) {
      instance = FileDownloader(Context_Provider.get(), HttpUtils_Provider.get())
    }
    return instance!!
  }
}
