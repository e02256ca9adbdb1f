/*
 * Holds the PostOffice and Moshi used for FCM messages, plus lazily created JSON adapters.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.messaging.PostOffice

internal class FcmMessaging(
    val postOffice: PostOffice,
    val moshi: MetrixMoshi
) {
    /**
     * Lazy, so the adapter is built on the first access to value and reused after that.
     */
    val downstreamMessageAdapter = lazy(DownstreamMessageAdapterProvider(this))
    val anyAdapter = lazy(AnyAdapterProvider(this))
}
