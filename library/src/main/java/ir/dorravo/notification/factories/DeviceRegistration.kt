/*
 * What DeviceRegistrationFactory builds: the token store, device id helper,
 * config, scheduler and context it is made from.
 */
package ir.dorravo.notification.factories

import android.content.Context
import ir.dorravo.notification.Scheduler
import ir.dorravo.notification.internal.ConfigStore
import ir.dorravo.notification.messaging.fcm.FcmTokenStore
import ir.dorravo.notification.utils.DeviceIDHelper

internal class DeviceRegistration(
    val tokenStore: FcmTokenStore,
    val deviceIdHelper: DeviceIDHelper,
    val config: ConfigStore,
    val scheduler: Scheduler,
    val context: Context
)
