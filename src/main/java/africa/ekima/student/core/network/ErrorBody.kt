/*
 * Holds the optional message field decoded from an HTTP error response body.
 */
package africa.ekima.student.core.network

import kotlinx.serialization.Serializable

@Serializable
internal data class ErrorBody(
    val message: String? = null,
)
