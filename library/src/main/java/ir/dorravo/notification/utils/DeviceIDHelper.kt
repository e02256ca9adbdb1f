/*
 * Reads the device's advertising id from the system settings, where devices without Google Play
 * services keep it ("advertising_id"); null where there is none.
 */
package ir.dorravo.notification.utils

import android.content.Context
import android.provider.Settings

class DeviceIDHelper(private val context: Context) {
    fun getAdvertisementId(): String? = Settings.Secure.getString(context.contentResolver, "advertising_id")
}
