/*
 * Downloads the message's sound through the handler's asset downloader, retrying up to twice on
 * error.
 */
package ir.dorravo.notification.push

import io.reactivex.Observable

import ir.dorravo.notification.messages.downstream.NotificationMessage

internal class SoundDownloadFunction(private val message: NotificationMessage, private val handler: NotificationHandler) : (Unit) -> Observable<Unit> {

    override fun invoke(unit: Unit): Observable<Unit> {
        // Without a sound URL, the Observable completes at once with no items, so no download
        // happens.
        if (message.soundUrl == null)
            return Observable.empty()
        return Observable.fromCallable {
            handler.assetDownloader.getSound(message.soundUrl)
        }.retry(2)
    }

}
