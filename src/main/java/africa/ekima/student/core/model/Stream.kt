/*
 * Immutable stream record; subjects is a non-null list of Subject values that may be empty.
 */
package africa.ekima.student.core.model

data class Stream(
    val uid: String,
    val name: String,
    val display: String?,
    val level: String?,
    val school: String?,
    val subjects: List<Subject>
)
