/*
 * The app context with the notification config store, as the factories in this package pass them
 * on together.
 */
package ir.dorravo.notification.factories.fcm

import android.content.Context
import ir.dorravo.notification.internal.ConfigStore

class ContextStore internal constructor(val context: Context, internal val config: ConfigStore)
