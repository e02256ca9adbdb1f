/*
 * Makes the one MessageRegistry on first use and returns it on every later call.
 */
package ir.dorravo.internal.messaging.message

import ir.dorravo.utils.common.di.Provider

object MessageRegistry_Provider : Provider<MessageRegistry> {
    private var instance: MessageRegistry? = null

    override fun get(): MessageRegistry {
        if (instance == null) {
            instance = MessageRegistry()
        }
        return instance!!
    }
}
