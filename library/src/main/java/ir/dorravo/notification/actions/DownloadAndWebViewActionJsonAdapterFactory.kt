/*
 * Exposes DownloadAndWebViewActionJsonAdapter creation as a function from Moshi to adapter; every
 * invoke constructs a separate adapter instead of reusing one.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.Moshi

// JsonAdapterFactory for DownloadAndWebViewAction
internal object DownloadAndWebViewActionJsonAdapterFactory : (Moshi) -> DownloadAndWebViewActionJsonAdapter {
    override fun invoke(moshi: Moshi): DownloadAndWebViewActionJsonAdapter {
        return DownloadAndWebViewActionJsonAdapter(moshi)
    }

}
