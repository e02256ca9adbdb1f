/*
 * The message sender the injector hands out is the courier holder MessageSender_Provider builds.
 */
package ir.dorravo.notification.messaging

internal typealias MessageSender = MessageCourierHolder
