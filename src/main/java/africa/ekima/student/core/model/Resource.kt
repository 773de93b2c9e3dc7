/*
 * Immutable record of one learning resource; only uid, name, file and type must always be present.
 */
package africa.ekima.student.core.model

data class Resource (
    val uid: String,
    val name: String,
    val file: String,
    val description: String?,
    val thumbnail: String?,
    val type: ResourceType,
    val level: String?,
    val subject: String?,
    val topicId: String?,
    val chapterId: String?,
    val bookmarked: Boolean?
)
