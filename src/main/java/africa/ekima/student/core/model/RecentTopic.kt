/*
 * Holds one recently accessed topic with its subject, level, overall value and access time as
 * text.
 */
package africa.ekima.student.core.model

data class RecentTopic(
    val uid: String,
    val name: String,
    val thumbnail: String?,
    val level: String?,
    val overall: Int?,
    val accessedAt: String?,
    val subject: String?,
    val subjectId: String?
)
