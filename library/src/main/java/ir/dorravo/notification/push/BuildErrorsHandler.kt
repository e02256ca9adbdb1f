/*
 * Turns the errors collected while building a notification into a result. With no errors it emits
 * the builder unchanged; otherwise the mapper combines all errors into one failing Single.
 */
package ir.dorravo.notification.push

import android.app.Notification
import io.reactivex.Single

internal class BuildErrorsHandler(
    val builder: Notification.Builder,
    val errorMapper: BuildErrorMapper
) : (List<Throwable>) -> Single<Notification.Builder> {
    override fun invoke(buildErrors: List<Throwable>): Single<Notification.Builder> {
        return if (buildErrors.isEmpty()) {
            Single.just(builder)
        } else {
            Single.error(errorMapper.mapErrors(buildErrors))
        }
    }
}
