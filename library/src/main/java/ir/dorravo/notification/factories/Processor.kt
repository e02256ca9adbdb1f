/*
 * What ProcessorFactory builds: the stores, dispatcher and config it is made from.
 */
package ir.dorravo.notification.factories

import ir.dorravo.notification.data.DataStore
import ir.dorravo.notification.factories.fcm.ContextStore
import ir.dorravo.notification.factories.fcm.Dispatcher
import ir.dorravo.notification.internal.ConfigStore

internal class Processor(
    val dataStore: DataStore,
    val contextStore: ContextStore,
    val dispatcher: Dispatcher,
    val config: ConfigStore
)
