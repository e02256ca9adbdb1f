/*
 * Base of a component's initializer. The init provider calls preInitialize on every initializer
 * when the app starts, then postInitialize on every one once all pre-initializations are done.
 */
package ir.dorravo.internal.init

import android.content.Context

abstract class MetrixComponentInitializer {
    abstract fun preInitialize(context: Context)
    abstract fun postInitialize(context: Context)
}
