/*
 * Lazily builds one ScreenWaker on the first get() and returns that same instance afterwards.
 */
package ir.dorravo.notification.utils

import ir.dorravo.notification.di.Context_Provider
import ir.dorravo.utils.common.di.Provider

internal object ScreenWaker_Provider : Provider<ScreenWaker> {

    private var instance: ScreenWaker? = null

    override fun get(): ScreenWaker {
        if (instance == null) {
            // Context_Provider must already be able to supply a Context when get() is first
            // called.
            instance = ScreenWaker(Context_Provider.get())
        }
        return instance!!

    }

}
