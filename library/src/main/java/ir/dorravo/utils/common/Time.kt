/*
 * A span of time as a value and its unit, with the helpers that build one (seconds(15), 3L.days())
 * and read the clock (now(), nowMillis()).
 */
package ir.dorravo.utils.common

import java.util.concurrent.TimeUnit

class Time(val value: Long, val timeUnit: TimeUnit) {
    fun toMillis(): Long = timeUnit.toMillis(value)
    fun toSeconds(): Long = timeUnit.toSeconds(value)

    override fun equals(other: Any?) = other is Time && other.toMillis() == toMillis()
    override fun hashCode() = toMillis().hashCode()
    override fun toString() = "$value $timeUnit"
}

fun millis(value: Long) = Time(value, TimeUnit.MILLISECONDS)
fun seconds(value: Long) = Time(value, TimeUnit.SECONDS)
fun hours(value: Long) = Time(value, TimeUnit.HOURS)
fun days(value: Long) = Time(value, TimeUnit.DAYS)

@JvmName("millisOf")
fun Long.millis() = millis(this)
@JvmName("secondsOf")
fun Long.seconds() = seconds(this)
@JvmName("hoursOf")
fun Long.hours() = hours(this)
@JvmName("daysOf")
fun Long.days() = days(this)

fun nowMillis(): Long = System.currentTimeMillis()
fun now(): Time = millis(nowMillis())
