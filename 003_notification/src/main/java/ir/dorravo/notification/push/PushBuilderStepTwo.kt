/*
 * Wraps a BuildErrorMapper and a notification builder so that applyStepTwo can run later as a
 * no-argument function.
 */
package ir.dorravo.notification.push

import android.app.Notification

/**
 * Deferred call of [BuildErrorMapper.applyStepTwo] on the given [builder].
 */
internal class PushBuilderStepTwo(
    private val receiver: BuildErrorMapper,
    private val builder: Notification.Builder
) : () -> Unit {
    override fun invoke() = receiver.applyStepTwo(builder)
}
