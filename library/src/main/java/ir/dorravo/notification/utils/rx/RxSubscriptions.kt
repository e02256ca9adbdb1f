/*
 * Subscribe-and-forget helpers. justDo subscribes once and logs an error under the given tags
 * unless an error callback is given. keepDoing also catches what its onNext throws, so one failing
 * item is logged and the subscription goes on with the next one.
 */
package ir.dorravo.notification.utils.rx

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import ir.dorravo.internal.log.Mlog

private fun logError(errorLogTags: Array<out String>, e: Throwable) {
    Mlog.error(errorLogTags.joinToString(" "), e)
}

internal fun <T> Observable<T>.justDo(errorLogTags: Array<String>, onNext: (T) -> Unit = {}): Disposable =
    subscribe({ onNext(it) }, { logError(errorLogTags, it) })

@JvmName("justDoOnError")
internal fun <T> Observable<T>.justDo(errorLogTags: Array<String>, onError: (Throwable) -> Unit): Disposable =
    subscribe({ }, { onError(it) })

internal fun Completable.justDo(vararg errorLogTags: String): Disposable =
    subscribe({ }, { logError(errorLogTags, it) })

internal fun Completable.justDo(errorLogTags: Array<String>, onComplete: () -> Unit = {}): Disposable =
    subscribe({ onComplete() }, { logError(errorLogTags, it) })

internal fun Completable.justDo(errorLogTags: Array<String>, onError: (Throwable) -> Unit): Disposable =
    subscribe({ }, { onError(it) })

internal fun <T> Observable<T>.keepDoing(
    errorLogTags: Array<String>,
    onError: ((Throwable) -> Unit)? = null,
    onNext: (T) -> Unit
): Disposable {
    val handleError = onError ?: { e: Throwable -> logError(errorLogTags, e) }
    return subscribe({
        try {
            onNext(it)
        } catch (e: Exception) {
            handleError(e)
        }
    }, { handleError(it) })
}

internal fun <T> Observable<T>.keepDoing(vararg errorLogTags: String, onNext: (T) -> Unit): Disposable =
    keepDoing(arrayOf(*errorLogTags), null, onNext)
