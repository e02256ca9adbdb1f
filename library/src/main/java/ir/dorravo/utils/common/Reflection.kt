/*
 * Calls into optional modules by name, so they need not be present when this library is built.
 */
package ir.dorravo.utils.common

object Reflection {
    fun invokeStaticMethod(
        className: String,
        methodName: String,
        params: Array<out Class<*>>,
        values: Array<out Any?>,
    ): Any? = Class.forName(className).getMethod(methodName, *params).invoke(null, *values)
}
