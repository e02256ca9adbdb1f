/*
 * On each subscription, downloads one image URL through the handler's asset downloader, retrying
 * up to twice on error.
 */
package ir.dorravo.notification.push

import io.reactivex.Observable

internal class ImageDownloadFunction(private val handler: NotificationHandler) : (String) -> Observable<Unit> {

    override fun invoke(url: String): Observable<Unit> {
        return Observable.fromCallable {
            handler.assetDownloader.getImage(url)
        }.retry(2)
    }

}
