/*
 * Creates a single PostOffice from the Moshi instance given by MetrixMoshi_Provider on the first
 * get, then returns that cached PostOffice afterwards.
 */
package ir.dorravo.notification.messaging

import ir.dorravo.notification.di.MetrixMoshi_Provider
import ir.dorravo.utils.common.di.Provider

internal object PostOffice_Provider: Provider<PostOffice> {
    private var instance: PostOffice? = null
    
    override fun get(): PostOffice {
        if(instance == null) {
            instance = PostOffice(MetrixMoshi_Provider.get())
        }
        return instance!!
    }
}
