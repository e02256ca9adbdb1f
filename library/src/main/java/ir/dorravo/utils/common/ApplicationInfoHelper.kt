/*
 * Reads the host app's package information: the manifest's meta-data and installed apps' details.
 */
package ir.dorravo.utils.common

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle

class ApplicationInfoHelper(private val context: Context) {
    fun getManifestMetaData(): Bundle? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData

    /**
     * Null when the package is not installed.
     */
    fun getApplicationDetails(packageName: String = context.packageName): PackageInfo? =
        try {
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
}
