/*
 * Builds a task's input data from pairs, e.g. taskDataOf("cause" to "init").
 */
package ir.dorravo.internal.task

import androidx.work.Data

fun taskDataOf(vararg pairs: Pair<String, Any?>): Data =
    Data.Builder().putAll(pairs.toMap()).build()
