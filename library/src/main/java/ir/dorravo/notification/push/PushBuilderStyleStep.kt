/*
 * Wraps a BuildErrorMapper and a notification builder so that applyStyle can run later as a
 * no-argument function.
 */
package ir.dorravo.notification.push

import android.app.Notification

/**
 * Deferred call of [BuildErrorMapper.applyStyle] on the given [builder].
 */
internal class PushBuilderStyleStep(
    private val receiver: BuildErrorMapper,
    private val builder: Notification.Builder
) : () -> Unit {
    override fun invoke() = receiver.applyStyle(builder)
}
