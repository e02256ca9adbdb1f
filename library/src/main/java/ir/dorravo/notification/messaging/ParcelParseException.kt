/*
 * Exception for downstream parcel parse errors, either wrapping an IOException under a fixed
 * message or carrying a message with no cause.
 */
package ir.dorravo.notification.messaging

import java.io.IOException

/**
 * Define our own exception for errors while parsing downstream parcels
 */
internal class ParcelParseException : Exception {
    constructor(e: IOException) : super("Error parsing downstream parcel", e)
    constructor(message: String) : super(message, null)
}
