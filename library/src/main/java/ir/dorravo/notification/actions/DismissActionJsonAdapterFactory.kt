/*
 * Exposes DismissActionJsonAdapter creation as a function from Moshi to adapter, with a new
 * adapter built on each call.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.Moshi

// JsonAdapterFactory for DismissAction
object DismissActionJsonAdapterFactory : (Moshi) -> DismissActionJsonAdapter {
    override fun invoke(moshi: Moshi): DismissActionJsonAdapter {
        return DismissActionJsonAdapter(moshi)
    }

}
