/*
 * Exposes DialogActionJsonAdapter creation as a function from Moshi; each invoke returns a new
 * adapter.
 */
package ir.dorravo.notification.actions

import com.squareup.moshi.Moshi

object DialogActionJsonAdapterFactory : (Moshi) -> DialogActionJsonAdapter {
    override fun invoke(moshi: Moshi): DialogActionJsonAdapter {
        return DialogActionJsonAdapter(moshi)
    }

}
