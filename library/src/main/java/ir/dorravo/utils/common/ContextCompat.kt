/*
 * Registers broadcast receivers the way each Android version wants (API 33+ needs the export flag).
 */
package ir.dorravo.utils.common

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

object ContextCompat {
    /**
     * The lint check is muted because the branch for older versions calls the overload that takes
     * no flag.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, exported: Boolean): Intent? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the export flag is required. RECEIVER_EXPORTED lets other apps'
            // broadcasts reach the receiver, and RECEIVER_NOT_EXPORTED keeps it to the app and the
            // system.
            context.registerReceiver(
                receiver, filter,
                if (exported) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED,
            )
        } else {
            // Before API 33 there is no flag parameter, so exported is ignored.
            context.registerReceiver(receiver, filter)
        }
}
