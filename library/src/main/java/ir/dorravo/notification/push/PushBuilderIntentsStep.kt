/*
 * Wraps a BuildErrorMapper and a notification builder so that applyIntents can run later as a
 * no-argument function.
 */
package ir.dorravo.notification.push

import android.app.Notification

/**
 * Deferred call of [BuildErrorMapper.applyIntents] on the given [builder].
 */
internal class PushBuilderIntentsStep(
    private val receiver: BuildErrorMapper,
    private val builder: Notification.Builder
) : () -> Unit {
    override fun invoke() = receiver.applyIntents(builder)
}
