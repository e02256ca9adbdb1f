/*
 * Gets the FCM token from Firebase, keeps it in FcmTokenStore and registers it upstream. refresh
 * runs at start: the status left by the last run goes to TokenStateHandler, which schedules the
 * registration task, and the token is asked for again. A token that changed goes to
 * RegistrationRequiredHandler and to the analytics and attribution modules. A registration is sent
 * through the message courier; the status reads SYNCING until the server took it, then SYNCED.
 */
package ir.dorravo.notification.messaging.fcm

import com.google.firebase.messaging.FirebaseMessaging
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.internal.messaging.message.MessageRegistry_Provider
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.notification.messaging.MessageSender_Provider

class FcmTokenManager(
    val fcmTokenStore: FcmTokenStore,
    val taskScheduler: TaskScheduler,
    storage: MetrixStorage
) {

    init {
        MessageRegistry_Provider.get().withSystemEvent("fcmTokenRegistration", FcmTokenRegistration::class.java).register()
    }

    fun refresh() {
        TokenStateHandler(this).invoke(fcmTokenStore.tokenStatus)
        refreshToken()
    }

    /**
     * Does nothing while Firebase is not set up.
     */
    fun refreshToken() {
        val firebaseApp = fcmTokenStore.fcmServiceManager.firebaseApp
        if (firebaseApp == null) {
            Mlog.warn("FcmToken", "Firebase is not initialized, the FCM token cannot be fetched")
            return
        }
        FirebaseMessaging.getInstance(firebaseApp).token.addOnCompleteListener { task ->
            val token: String? = task.result
            if (!task.isSuccessful || token == null) {
                Mlog.warn("FcmToken", "Fetching the FCM token failed", task.exception ?: FcmTokenException())
            } else if (fcmTokenStore.updateToken(token)) {
                Mlog.info("FcmToken", "New FCM token received")
                FcmTokenUpdater.registerPushToken(token)
                RegistrationRequiredHandler(this).invoke(FcmTokenStatus.GENERATED)
            }
        }
    }

    /**
     * Sends the stored token upstream; without a token there is nothing to register yet.
     */
    fun requestTokenRegistration(cause: String) {
        val token = fcmTokenStore.token ?: return
        fcmTokenStore.tokenStatus = FcmTokenStatus.SYNCING
        MessageSender_Provider.get().messageCourier.newMessage(
            FcmTokenRegistration(token, cause),
            SendPriority.IMMEDIATE
        ) {
            fcmTokenStore.tokenStatus = FcmTokenStatus.SYNCED
            Mlog.info("FcmToken", "FCM token registered", "Cause" to cause)
        }
    }
}
