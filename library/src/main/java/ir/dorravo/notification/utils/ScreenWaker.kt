/*
 * Wakes the device screen by briefly taking a full wake lock with wake-up flags under a fixed tag.
 */
package ir.dorravo.notification.utils

import android.content.Context
import android.os.PowerManager

class ScreenWaker(private val context: Context) {

    private val wakeLockTag = "ir.dorravo:WAKE_LOCK"

    fun wakeScreen() {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        @Suppress("DEPRECATION")
        val wakeLock = powerManager.newWakeLock(
            PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.ON_AFTER_RELEASE or PowerManager.FULL_WAKE_LOCK,
            wakeLockTag
        )
        // The timeout is 10 × 60 × 1000 = 600000 ms, or ten minutes. Release comes right after, so
        // the screen turn-on relies on ACQUIRE_CAUSES_WAKEUP at acquire time.
        wakeLock.acquire(10 * 60 * 1000L)
        wakeLock.release()
    }
}
