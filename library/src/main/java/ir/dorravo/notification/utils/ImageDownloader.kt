/*
 * Fetches a notification's images and sound into the download cache before the notification is
 * built, and reads them back from there while it is built.
 */
package ir.dorravo.notification.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException

class ImageDownloader(private val fileDownloader: FileDownloader) {

    fun getImage(url: String) {
        fileDownloader.download(url)
    }

    fun getSound(url: String) {
        fileDownloader.download(url)
    }

    fun loadImage(url: String): Bitmap = fileDownloader.fileOf(url).takeIf { it.exists() }
        ?.let { BitmapFactory.decodeFile(it.path) } ?: throw IOException("Image not available: $url")

    fun soundFile(url: String): File =
        fileDownloader.fileOf(url).takeIf { it.exists() } ?: throw IOException("Sound not available: $url")
}
