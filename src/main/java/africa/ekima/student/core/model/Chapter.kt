/*
 * Holds a chapter record with the ids of its topic, subject, level and teacher, two audio sources
 * and a view count; only uid and name are required.
 */
package africa.ekima.student.core.model

data class Chapter(
    val uid: String,
    val name: String,
    val description: String?,
    val thumbnail: String?,
    val content: String?,
    val topicId: String?,
    val subjectId: String?,
    val levelId: String?,
    val teacherId: String?,
    val bookmarked: Boolean?,
    val maleAudio: String?,
    val femaleAudio: String?,
    val subject: String?,
    val level: String?,
    val views: Int?,
)
