/*
 * Keeps the FCM token and the status of its registration upstream in storage, so both survive a
 * restart. A status of SYNCING read at start therefore means the last registration was cut off.
 * While Firebase is not set up the status reads UNAVAILABLE.
 */
package ir.dorravo.notification.messaging.fcm

import io.reactivex.Single
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.notification.factories.fcm.ContextStore

class FcmTokenStore(val fcmServiceManager: FcmServiceManager, storage: MetrixStorage) {

    /**
     * The form TokenStoreFactory calls; the Firebase set-up comes from its provider.
     */
    constructor(contextStore: ContextStore, storage: MetrixStorage) : this(FcmServiceManager_Provider.get(), storage)

    private val storedToken = storage.storedString("fcm_token", "")
    private val storedStatus = storage.storedString("fcm_token_status", FcmTokenStatus.NO_TOKEN.name)

    /**
     * The last token Firebase gave, or null before the first one.
     */
    val token: String?
        get() = storedToken.get().ifEmpty { null }

    var tokenStatus: FcmTokenStatus
        get() = if (fcmServiceManager.initialized) FcmTokenStatus.valueOf(storedStatus.get()) else FcmTokenStatus.UNAVAILABLE
        set(value) = storedStatus.set(value.name)

    fun fetchTokenStatus(): Single<FcmTokenStatus> = Single.fromCallable { tokenStatus }

    /**
     * Stores a token from Firebase. A token that differs from the stored one must be registered
     * again, so its status becomes GENERATED and true is returned.
     */
    fun updateToken(newToken: String): Boolean {
        if (newToken == token) return false
        storedToken.set(newToken)
        tokenStatus = FcmTokenStatus.GENERATED
        return true
    }
}
