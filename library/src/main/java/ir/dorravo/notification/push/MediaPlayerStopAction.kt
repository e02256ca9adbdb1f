/*
 * Stops the given MediaPlayer only if it is still playing, so the action can run as a delayed stop
 * callback.
 */
package ir.dorravo.notification.push

import android.media.MediaPlayer

internal class MediaPlayerStopAction(val player: MediaPlayer) : () -> Unit {
    override fun invoke() {
        if (player.isPlaying)
            player.stop()
    }
}
