/*
 * Wraps a BuildErrorMapper and a notification builder so that applyContentAndBehaviour can run
 * later as a no-argument function.
 */
package ir.dorravo.notification.push

import android.app.Notification

/**
 * Deferred call of [BuildErrorMapper.applyContentAndBehaviour] on the given [builder].
 */
internal class PushBuilderContentStep(
    private val receiver: BuildErrorMapper,
    private val builder: Notification.Builder
) : () -> Unit {
    override fun invoke() = receiver.applyContentAndBehaviour(builder)
}
