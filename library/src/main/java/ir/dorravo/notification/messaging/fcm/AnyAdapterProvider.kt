/*
 * Supplies a Moshi adapter for Any, taken from the FcmMessaging instance's Moshi.
 */
package ir.dorravo.notification.messaging.fcm

import com.squareup.moshi.JsonAdapter

internal class AnyAdapterProvider(private val fcmMessaging: FcmMessaging) :
    () -> JsonAdapter<Any> {
    override fun invoke() = fcmMessaging.moshi.adapter(Any::class.java)
}
