/*
 * Moshi adapter that writes WorkManager BackoffPolicy values as the strings "linear" and
 * "exponential" and reads them back; any other incoming string parses to null.
 */
package ir.dorravo.notification

import androidx.work.BackoffPolicy
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class BackoffPolicyAdapter {

    @ToJson
    fun toJson(backoffPolicy: BackoffPolicy): String =
        when (backoffPolicy) {
            BackoffPolicy.LINEAR -> "linear"
            BackoffPolicy.EXPONENTIAL -> "exponential"
            else -> ""
        }

    @FromJson
    fun fromJson(json: String): BackoffPolicy? =
        when (json) {
            "linear" -> BackoffPolicy.LINEAR
            "exponential" -> BackoffPolicy.EXPONENTIAL
            else -> null
        }
}
