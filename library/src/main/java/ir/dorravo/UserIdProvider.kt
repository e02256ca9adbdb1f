/*
 * Gives the id that identifies this app install to the server (the automation user id). It is made
 * once and kept in the core's storage, so it stays the same across restarts.
 */
package ir.dorravo

import ir.dorravo.internal.MetrixStorage
import java.util.UUID

class UserIdProvider(storage: MetrixStorage) {
    private val automationUserId = storage.storedString("automation_user_id", "")

    fun getAutomationUserId(): String {
        if (automationUserId.get().isEmpty()) {
            automationUserId.set(UUID.randomUUID().toString())
        }
        return automationUserId.get()
    }
}
