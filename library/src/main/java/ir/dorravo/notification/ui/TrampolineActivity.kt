/*
 * Forwards the launching intent's extras to NotificationActionService, then closes immediately
 * without showing any screen.
 */
package ir.dorravo.notification.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ir.dorravo.notification.push.NotificationActionService

internal class TrampolineActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        Intent(this, NotificationActionService::class.java).apply {
            replaceExtras(intent.extras)
            startService(this)
        }
        // Finishing inside onCreate means no content view is ever set.
        finish()
        super.onCreate(savedInstanceState)
    }
}
