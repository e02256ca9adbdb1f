/*
 * The topic resolver 002's generated DispatcherFactory takes; it is made from nothing.
 */
package ir.dorravo.notification.factories.fcm

internal class TopicResolver
