/*
 * Exposes FallbackActionJsonAdapter creation as a function from Moshi to adapter; it decodes an
 * action whose action_type has no registered subtype.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.Moshi

// JsonAdapterFactory for unknown action types
internal object UnknownActionFactory : (Moshi) -> FallbackActionJsonAdapter {
    override fun invoke(moshi: Moshi): FallbackActionJsonAdapter {
        return FallbackActionJsonAdapter(moshi)
    }

}
