/*
 * Turns a config update message into ConfigChange events: each update becomes a type 0 change and
 * each removal a type 1 change, all fed to the store's relay for its batched write.
 */
package ir.dorravo.notification.messages

import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.internal.ConfigChange
import ir.dorravo.notification.messages.downstream.UpdateConfigMessage

internal class UpdateConfigHandler(private val dispatcher: MessageDispatcher) : (UpdateConfigMessage) -> Unit {
    override fun invoke(message: UpdateConfigMessage) {
        val config = dispatcher.config
        Mlog.debug(
            "Config",
            "Handling config update message",
            "Updates" to message.updateValues.size,
            "Removes" to message.removeValues.size
        )
        message.updateValues.forEach { (key, value) ->
            ConfigChange(0, key, value).let { change ->
                config.pending[key] = change
                config.relay.accept(change)
            }
        }
        message.removeValues.forEach { key ->
            config.relay.accept(ConfigChange(1, key, null))
        }
    }
}
