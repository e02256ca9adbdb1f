/*
 * Decides whether an incoming FCM data map belongs to Metrix and, if so, hands it to
 * MetrixMessageTask through cpuExecutor.
 */
package ir.dorravo.notification.messaging.fcm

import ir.dorravo.internal.cpuExecutor

internal class FcmHandlerImpl(
    val fcmMessaging: FcmMessaging
) : FcmHandler {

    override fun onMessageReceived(data: Map<String, Any?>?): Boolean {
        // Null data gives a null courier, which falls into the else branch and returns false.
        val courier: String? = data?.get("courier") as String?
        when (courier?.lowercase()) {
            "metrix" ->
                cpuExecutor(MetrixMessageTask(this, data))
            else -> return false
        }
        // Reached only for a courier of metrix in any letter case, for example Metrix.
        return true
    }
}
