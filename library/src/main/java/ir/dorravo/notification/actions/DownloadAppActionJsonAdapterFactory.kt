/*
 * Exposes DownloadAppActionJsonAdapter creation as a function from Moshi to adapter, building a new adapter on
 * every invoke.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.Moshi

// JsonAdapterFactory for DownloadAppAction
internal object DownloadAppActionJsonAdapterFactory : (Moshi) -> DownloadAppActionJsonAdapter {
    override fun invoke(moshi: Moshi): DownloadAppActionJsonAdapter {
        return DownloadAppActionJsonAdapter(moshi)
    }

}
