/*
 * Wraps a BuildErrorMapper and a notification builder so that applyStepThree can run later as a
 * no-argument function.
 */
package ir.dorravo.notification.push

import android.app.Notification

/**
 * Deferred call of [BuildErrorMapper.applyStepThree] on the given [builder].
 */
internal class PushBuilderStepThree(
    private val receiver: BuildErrorMapper,
    private val builder: Notification.Builder
) : () -> Unit {
    override fun invoke() = receiver.applyStepThree(builder)
}
