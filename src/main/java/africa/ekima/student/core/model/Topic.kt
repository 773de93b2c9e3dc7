/*
 * Holds one topic's data as an immutable value; only uid and name are required, and every other
 * field may be null.
 */
package africa.ekima.student.core.model

data class Topic(
    val uid: String,
    val name: String,
    val description: String?,
    val thumbnail: String?,
    val level: String?,
    val subject: String?,
    val views: Int?,
    val bookmarked: Boolean?,
    val recommended: Boolean?,
    val progress: Progress?
)
