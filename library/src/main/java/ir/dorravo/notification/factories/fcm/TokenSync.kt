/*
 * What TokenSyncFactory builds: the token store and the dispatcher it is made from.
 */
package ir.dorravo.notification.factories.fcm

import ir.dorravo.notification.messaging.fcm.FcmTokenStore

internal class TokenSync(val tokenStore: FcmTokenStore, val dispatcher: Dispatcher)
