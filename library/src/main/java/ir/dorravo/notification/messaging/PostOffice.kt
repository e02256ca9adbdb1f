/*
 * Central hub for downstream messages. Raw messages are pushed into messageRelay. Each observer
 * sees them on the shared scheduler, filtered to its adapter's tag and parsed by
 * DownstreamMessageMapper. Messages that fail to parse are dropped from the stream.
 */
package ir.dorravo.notification.messaging

import io.reactivex.Observable
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.internal.SchedulerHolder
import com.jakewharton.rxrelay2.PublishRelay
import ir.dorravo.notification.utils.rx.keepDoing

internal class PostOffice(val moshi: MetrixMoshi) {
    /**
     * Shared by all observers; every subscriber gets each message pushed after it subscribes.
     */
    val messageRelay = PublishRelay.create<RawDownstreamMessage>()

    /**
     * Observes downstream messages with the type of messageParser passed to it and parses them
     */
    fun observeMessages(messageParser: MessageAdapterBase<*>, parseErrorHandler: ((Map<String, Any?>) -> Unit)?): Observable<*> {
        // Order matters: switch scheduler, then filter by type so only matching messages are
        // parsed, then parse.
        return messageRelay
            .observeOn(SchedulerHolder.scheduler)
            .filter(MessageTypeFilter(messageParser))
            .flatMap(DownstreamMessageMapper(messageParser, this, parseErrorHandler))
    }

    /**
     * Hands the parsed stream, the Messaging tag, the tag-aware error logger and the handler to
     * keepDoing.
     */
    fun subscribe(messageParser: MessageAdapterBase<*>, handler: (Any) -> Unit, parseErrorHandler: (Map<String, Any?>) -> Unit) {
        observeMessages(messageParser, parseErrorHandler).keepDoing(
            arrayOf("Messaging"), MessageTypeErrorLogger(messageParser), handler
        )
    }
}
