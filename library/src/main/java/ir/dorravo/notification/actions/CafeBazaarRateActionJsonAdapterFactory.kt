/*
 * Exposes CafeBazaarRateActionJsonAdapter creation as a function from Moshi to adapter, building a new adapter on
 * every invoke.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.Moshi

// JsonAdapterFactory for CafeBazaarRateAction
object CafeBazaarRateActionJsonAdapterFactory : (Moshi) -> CafeBazaarRateActionJsonAdapter {
    override fun invoke(moshi: Moshi): CafeBazaarRateActionJsonAdapter {
        return CafeBazaarRateActionJsonAdapter(moshi)
    }

}
