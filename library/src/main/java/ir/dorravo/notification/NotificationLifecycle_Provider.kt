/*
 * Creates one NotificationLifecycle on the first get and returns it afterwards, so every
 * subscriber shares the same relays.
 */
package ir.dorravo.notification

import ir.dorravo.utils.common.di.Provider

object NotificationLifecycle_Provider : Provider<NotificationLifecycle> {

    private var instance: NotificationLifecycle? = null

    override fun get(): NotificationLifecycle {
        if (instance == null)
            instance = NotificationLifecycle()
        return instance!!
    }
}
