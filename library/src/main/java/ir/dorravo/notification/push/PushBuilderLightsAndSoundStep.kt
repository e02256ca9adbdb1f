/*
 * Wraps a BuildErrorMapper and a notification builder so that applyLightsAndSound can run later as
 * a no-argument function.
 */
package ir.dorravo.notification.push

import android.app.Notification

/**
 * Deferred call of [BuildErrorMapper.applyLightsAndSound] on the given [builder].
 */
internal class PushBuilderLightsAndSoundStep(
    private val receiver: BuildErrorMapper,
    private val builder: Notification.Builder
) : () -> Unit {
    override fun invoke() = receiver.applyLightsAndSound(builder)
}
