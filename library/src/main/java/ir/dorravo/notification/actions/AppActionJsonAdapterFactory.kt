/*
 * Exposes AppActionJsonAdapter creation as a function from Moshi to adapter, building a new adapter on
 * every invoke.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.Moshi

// JsonAdapterFactory for AppAction
object AppActionJsonAdapterFactory : (Moshi) -> AppActionJsonAdapter {
    override fun invoke(moshi: Moshi): AppActionJsonAdapter {
        return AppActionJsonAdapter(moshi)
    }

}
