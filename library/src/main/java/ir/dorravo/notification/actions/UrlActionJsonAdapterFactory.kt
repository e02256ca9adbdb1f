/*
 * Exposes UrlActionJsonAdapter creation as a function from Moshi, building a fresh adapter on
 * every invoke.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.Moshi

// JsonAdapterFactory for UrlAction
object UrlActionJsonAdapterFactory : (Moshi) -> UrlActionJsonAdapter {
    override fun invoke(moshi: Moshi): UrlActionJsonAdapter {
        return UrlActionJsonAdapter(moshi)
    }

}
