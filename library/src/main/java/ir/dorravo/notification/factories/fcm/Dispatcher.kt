/*
 * What DispatcherFactory builds: the stores and topic resolver it is made from.
 */
package ir.dorravo.notification.factories.fcm

import ir.dorravo.notification.data.DataStore
import ir.dorravo.notification.factories.LocalStore

internal class Dispatcher(
    val localStore: LocalStore,
    val dataStore: DataStore,
    val topicResolver: TopicResolver,
    val contextStore: ContextStore
)
