/*
 * Marks a Time field whose JSON form is a number of milliseconds (an unmarked Time is seconds).
 */
package ir.dorravo.utils.common

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class Millis
