/*
 * Carries the Moshi wrapper and Android context together as one injectable object.
 */
package ir.dorravo.notification.actions

import android.content.Context
import ir.dorravo.internal.MetrixMoshi

internal class ActionContextFactory(
    val moshi: MetrixMoshi,
    val context: Context,
)
