/*
 * Tells whether a string is an http or https URL, the only kinds the web view and the download
 * manager take; null is not one.
 */
package ir.dorravo.notification.utils

import android.webkit.URLUtil

internal fun String?.isValidWebUrl(): Boolean = URLUtil.isNetworkUrl(this)
