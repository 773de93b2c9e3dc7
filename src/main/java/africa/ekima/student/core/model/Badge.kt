/*
 * Holds a badge record whose description and image may be absent.
 */
package africa.ekima.student.core.model

data class Badge(
    val uid: String,
    val name: String,
    val description: String?,
    val image: String?,
    val status: String,
)
