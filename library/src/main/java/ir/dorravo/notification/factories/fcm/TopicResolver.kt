/*
 * The topic resolver that DispatcherFactory takes; it holds no state.
 */
package ir.dorravo.notification.factories.fcm

internal class TopicResolver
