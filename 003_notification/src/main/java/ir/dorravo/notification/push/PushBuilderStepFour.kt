/*
 * Wraps a BuildErrorMapper and a notification builder so that applyStepFour can run later as a
 * no-argument function.
 */
package ir.dorravo.notification.push

import android.app.Notification

/**
 * Deferred call of [BuildErrorMapper.applyStepFour] on the given [builder].
 */
internal class PushBuilderStepFour(
    private val receiver: BuildErrorMapper,
    private val builder: Notification.Builder
) : () -> Unit {
    override fun invoke() = receiver.applyStepFour(builder)
}
