/*
 * Wraps a BuildErrorMapper and a notification builder so that applyStepOne can run later as a
 * no-argument function.
 */
package ir.dorravo.notification.push

import android.app.Notification

/**
 * Deferred call of [BuildErrorMapper.applyStepOne] on the given [builder].
 */
internal class PushBuilderStepOne(
    private val receiver: BuildErrorMapper,
    private val builder: Notification.Builder
) : () -> Unit {
    override fun invoke() = receiver.applyStepOne(builder)
}
