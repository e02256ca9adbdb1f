/*
 * Returns the given text after copying it through a builder presized to the requested capacity.
 */
package ir.dorravo.notification.actions

internal object StringBuilders {
internal inline fun buildString(capacity: Int, text: String): String {
    val builder = java.lang.StringBuilder(capacity)
    builder.append(text)
    return builder.toString()
}
}
