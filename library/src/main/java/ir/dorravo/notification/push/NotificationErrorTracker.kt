/*
 * Keeps per-message tallies of notification build and validation errors in a stored map whose
 * entries expire after three days. The count methods read an entry, create an empty one if absent,
 * increment one tally and write it back. hasReachedMaxAttempts compares a build-step tally with a
 * stored or built-in limit.
 */
package ir.dorravo.notification.push

import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.MetrixStorage
import ir.dorravo.notification.NotificationFieldMapping
import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.notification.di.NotificationComponent
import ir.dorravo.notification.internal.NotificationConfig_Provider
import ir.dorravo.notification.internal.NotificationException
import ir.dorravo.notification.messages.downstream.NotificationMessage
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.days

class NotificationErrorTracker(
    storage: MetrixStorage,
    moshi: MetrixMoshi
) {

    companion object {
        // Stored error stats expire after 3 days
        @JvmField
        val retentionTime: Time = days(3L)
    }

    // The per-step limits are read from the config that config updates write.
    private val notificationConfig = NotificationConfig_Provider.get()
    private val errorStats =
        storage.createStoredMap(
            "notif_error_stats",
            MessageErrorCounts::class.java,
            NotificationErrorStat.Adapter(moshi.moshi),
            retentionTime
        )

    fun hasReachedMaxAttempts(messageId: String, step: NotificationPayloadKey): Boolean {
        // Throws NotificationException when the notification component is not registered, so this
        // must only run after that component exists.
        MetrixInternals.getComponent(NotificationComponent::class.java)
            ?: throw NotificationException("Component not found")
        // The step is serialized to its JSON form to build the per-step config key.
        val stepPayloadKey = MetrixMoshi_Provider
            .get()
            .adapter(NotificationPayloadKey::class.java)
            .toJson(step)
        // Per-step limit from stored config; a negative value means it is not set
        val maxAttempts = notificationConfig.storedInt(
            "notif_build_step_max_attempts_$stepPayloadKey",
            -1
        ).get().takeIf { it >= 0 }
            // If no config found for a specific build step
            // using a default config.
            ?: when (NotificationFieldMapping.CASE_BY_ORDINAL[step.ordinal]) {
                // Built-in limits range from 6 down to 2; for example, a step mapped to 1 allows 6
                // attempts.
                1 -> 6
                2, 3 -> 5
                4, 5, 8 -> 4
                6, 7 -> 3
                else -> 2
            }
        // A message with no entry counts as 0 errors, so a stored limit of 0 is always reached,
        // while a limit of 4 needs four recorded failures.
        return (errorStats[messageId]?.buildErrors?.get(step) ?: 0) >= maxAttempts
    }

    fun countBuildError(message: NotificationMessage, step: NotificationPayloadKey) {
        val stats = errorStats[message.messageId] ?: MessageErrorCounts(mutableMapOf(), mutableMapOf())
        val stepCount = stats.buildErrors[step] ?: 0
        stats.buildErrors[step] = stepCount + 1
        // Writing the entry back hands the incremented counts to the stored map.
        errorStats[message.messageId] = stats
    }

    fun countValidationError(message: NotificationMessage, error: NotificationError) {
        val stats = errorStats[message.messageId] ?: MessageErrorCounts(mutableMapOf(), mutableMapOf())
        val errorCount = stats.validationErrors[error] ?: 0
        stats.validationErrors[error] = errorCount + 1
        errorStats[message.messageId] = stats
    }
}
