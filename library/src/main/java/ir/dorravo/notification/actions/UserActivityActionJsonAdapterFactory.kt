/*
 * Exposes UserActivityActionJsonAdapter creation as a function from Moshi to adapter, building a new adapter on
 * every invoke.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.Moshi

// JsonAdapterFactory for UserActivityAction
object UserActivityActionJsonAdapterFactory : (Moshi) -> UserActivityActionJsonAdapter {
    override fun invoke(moshi: Moshi): UserActivityActionJsonAdapter {
        return UserActivityActionJsonAdapter(moshi)
    }

}
