/*
 * Plays a notification sound through a MediaPlayer and limits how long it runs. Subscribing to the
 * Completable from play() configures the player and starts asynchronous preparation. The prepared
 * listener then starts playback and completes the Completable, while the error listener fails it.
 * Completion schedules a stop after maxSoundDuration on the shared scheduler.
 */
package ir.dorravo.notification.push

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import ir.dorravo.notification.internal.SchedulerHolder
import ir.dorravo.notification.utils.rx.justDo
import ir.dorravo.utils.common.Time
import java.util.concurrent.TimeUnit

/**
 * Used for playing a notification sound from the given data source
 *
 * @param source data source handed to the media player
 * @param maxSoundDuration maximum amount of time sound can be run for
 *
 * The returned Completable fails with NotificationSoundException if not able to prepare player
 */
internal class NotificationSoundPlayer(
    private val source: String,
    private val maxSoundDuration: Time
) {

    fun play(): Completable {
        // The player is created when play() is called, not on subscription, and the preparation
        // step and the stop scheduling share it.
        val player = MediaPlayer()
        return Completable.create { emitter ->
            prepareMediaPlayer(player, source, emitter)
        }.doOnComplete {
            // The stop timer starts only after playback has begun and the emitter has completed;
            // the error path never schedules it.
            scheduleStop(maxSoundDuration, player)
        }
    }

    companion object {
        private fun onPrepared(emitter: CompletableEmitter, mediaPlayer: MediaPlayer): (MediaPlayer?) -> Unit {
            return {
                // If the subscriber disposed before preparation finished, the player is released
                // instead of started, and nothing is reported.
                if (!emitter.isDisposed) {
                    mediaPlayer.start()
                    emitter.onComplete()
                } else {
                    mediaPlayer.release()
                }
            }
        }

        private fun onError(emitter: CompletableEmitter): (MediaPlayer?, Int, Int) -> Boolean {
            return { player, what, extra ->
                player?.release()
                emitter.tryOnError(NotificationSoundException("Preparing notification sound failed with error code $what:$extra"))
                true
            }
        }

        private fun prepareMediaPlayer(
            mediaPlayer: MediaPlayer,
            source: String,
            emitter: CompletableEmitter
        ) {
            // Audio attributes exist from API 21 onward; older versions fall back to the
            // notification stream type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaPlayer.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                        .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                        .build()
                )
            } else {
                @Suppress("DEPRECATION")
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
            }

            mediaPlayer.setDataSource(source)
            mediaPlayer.setOnPreparedListener(onPrepared(emitter, mediaPlayer))
            mediaPlayer.setOnErrorListener(onError(emitter))
            // Preparation is asynchronous, so its outcome arrives only through the two listeners
            // registered just above, which must be set before this call.
            mediaPlayer.prepareAsync()
        }

        private fun scheduleStop(maxSoundDuration: Time, mediaPlayer: MediaPlayer) {
            // The timer runs on SchedulerHolder.scheduler and hands MediaPlayerStopAction to
            // justDo under the "Notification" tag. For example, a five-second maxSoundDuration
            // becomes a 5000 ms timer and stops a still-playing sound.
            Completable.timer(maxSoundDuration.toMillis(), TimeUnit.MILLISECONDS, SchedulerHolder.scheduler)
                .justDo(arrayOf("Notification"), MediaPlayerStopAction(mediaPlayer))
        }
    }
}
