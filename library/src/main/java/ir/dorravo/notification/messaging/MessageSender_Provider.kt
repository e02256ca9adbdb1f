/*
 * Builds one MessageCourierHolder around the courier from MessageCourier_Provider on the first get
 * call, then hands back that stored instance on every later call.
 */
package ir.dorravo.notification.messaging

import ir.dorravo.internal.messaging.message.MessageCourier_Provider
import ir.dorravo.utils.common.di.Provider

internal object MessageSender_Provider: Provider<MessageCourierHolder> {
    private var instance: MessageCourierHolder? = null

    override fun get(): MessageCourierHolder {
        if(instance == null) {
            instance = MessageCourierHolder(MessageCourier_Provider.get())
        }
        return instance!!
    }
}
