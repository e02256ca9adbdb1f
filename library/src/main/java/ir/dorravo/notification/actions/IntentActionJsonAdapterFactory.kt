/*
 * Exposes IntentActionJsonAdapter creation as a function from Moshi to adapter, building a new adapter on
 * every invoke.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.Moshi

// JsonAdapterFactory for IntentAction
object IntentActionJsonAdapterFactory : (Moshi) -> IntentActionJsonAdapter {
    override fun invoke(moshi: Moshi): IntentActionJsonAdapter {
        return IntentActionJsonAdapter(moshi)
    }

}
