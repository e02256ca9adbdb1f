/*
 * Lazily creates a single HttpUtils on the first get call and returns that instance afterwards.
 */
package ir.dorravo.notification.utils

import ir.dorravo.utils.common.di.Provider

internal object HttpUtils_Provider : Provider<HttpUtils> {
  private var instance: HttpUtils? = null

  override fun get(): HttpUtils {
    if (instance == null) {
      instance = HttpUtils()
    }
    return instance!!
  }
}
