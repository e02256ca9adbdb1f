/*
 * Exposes WebViewActionJsonAdapter creation as a function from Moshi to adapter, making a new
 * instance on every call.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.Moshi

// JsonAdapterFactory for WebViewAction
object WebViewActionJsonAdapterFactory : (Moshi) -> WebViewActionJsonAdapter {
    override fun invoke(moshi: Moshi): WebViewActionJsonAdapter {
        return WebViewActionJsonAdapter(moshi)
    }

}
