/*
 * Supplies the UserIdProvider by asking ComponentHolder's core component on each get call, with
 * nothing kept between calls.
 */
package ir.dorravo.notification.di

import ir.dorravo.UserIdProvider
import ir.dorravo.utils.common.di.Provider

// Scopeless provider method for UserIdProvider
internal object UserIdProvider_Provider : Provider<UserIdProvider> {

    override fun get(): UserIdProvider {
        return ComponentHolder.coreComponent.userIdProvider()
    }

}
