/*
 * Immutable subject record; a missing views count stays null rather than becoming zero.
 */
package africa.ekima.student.core.model

data class Subject(
    val uid: String,
    val name: String,
    val thumbnail: String?,
    val views: Int?
)
