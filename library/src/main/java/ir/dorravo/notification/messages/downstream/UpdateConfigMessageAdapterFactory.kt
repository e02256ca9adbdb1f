/*
 * Function object that builds a new UpdateConfigMessageJsonAdapter from the given Moshi on each
 * call.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.Moshi

internal object UpdateConfigMessageAdapterFactory : (Moshi) -> UpdateConfigMessageJsonAdapter {
    override fun invoke(moshi: Moshi) = UpdateConfigMessageJsonAdapter(moshi)
}
