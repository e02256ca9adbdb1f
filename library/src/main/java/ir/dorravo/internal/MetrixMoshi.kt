/*
 * The shared Moshi. Components add their adapters with enhance { builder -> }; each call rebuilds
 * the Moshi with the core's Time and Date adapters first, every enhancement in the order given, and
 * KotlinJsonAdapterFactory last, so Kotlin classes without a written adapter still convert.
 * Read `moshi` when converting instead of keeping it: an enhancement made later replaces it.
 */
package ir.dorravo.internal

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import ir.dorravo.utils.common.Millis
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.millis
import ir.dorravo.utils.common.seconds
import java.util.Date

class MetrixMoshi {
    private val enhancements = ArrayList<(Moshi.Builder) -> Unit>()

    @Volatile
    var moshi: Moshi = build()
        private set

    @Synchronized
    fun enhance(block: (Moshi.Builder) -> Unit) {
        enhancements.add(block)
        moshi = build()
    }

    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)

    private fun build(): Moshi {
        val builder = Moshi.Builder().add(TimeAdapter)
        enhancements.forEach { it(builder) }
        return builder.addLast(KotlinJsonAdapterFactory()).build()
    }

    /**
     * A Time is a number of seconds in JSON, or of milliseconds where the field is marked @Millis;
     * a Date is its epoch milliseconds.
     */
    private object TimeAdapter {
        @ToJson
        fun toJson(time: Time): Long = time.toSeconds()

        @FromJson
        fun fromJson(value: Long): Time = seconds(value)

        @ToJson
        fun toMillisJson(@Millis time: Time): Long = time.toMillis()

        @FromJson
        @Millis
        fun fromMillisJson(value: Long): Time = millis(value)

        @ToJson
        fun dateToJson(date: Date): Long = date.time

        @FromJson
        fun dateFromJson(value: Long): Date = Date(value)
    }
}
