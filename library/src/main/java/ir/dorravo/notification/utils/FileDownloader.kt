/*
 * Downloads a URL into a file of the app's cache folder (one file per URL) and returns that file.
 */
package ir.dorravo.notification.utils

import android.content.Context
import java.io.File

class FileDownloader(private val context: Context, private val httpUtils: HttpUtils) {

    fun fileOf(url: String): File = File(File(context.cacheDir, "metrix_downloads"), url.hashCode().toString())

    fun download(url: String): File {
        val file = fileOf(url)
        file.parentFile?.mkdirs()
        file.writeBytes(httpUtils.get(url))
        return file
    }
}
