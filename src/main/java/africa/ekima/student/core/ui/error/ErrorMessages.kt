/*
 * Turns each AppError case into a sentence for the user, and only Unknown uses the caller's
 * fallback. For Http, a message "Not found" with code 404 gives "Not found (HTTP 404)", while a
 * null or blank message gives a generic text with the code.
 */
package africa.ekima.student.core.ui.error

import africa.ekima.student.core.common.error.AppError

/** A human-readable message to show the user for a failure. */
fun AppError.toUserMessage(fallback: String = "Something went wrong. Please try again."): String = when (this) {
    AppError.Network -> "No internet connection. Please check your network and try again."
    is AppError.Http -> message?.takeIf { it.isNotBlank() }?.let { "$it (HTTP $code)" }
        ?: "HTTP $code error. Please try again."
    is AppError.Serialization -> "Unexpected response from the server. Please try again later."
    AppError.RoleMismatch -> "This login is for students only."
    AppError.SessionExpired -> "Your session expired. Please log in again."
    is AppError.Unknown -> fallback
}
