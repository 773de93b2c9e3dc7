package africa.ekima.student.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Network DTO for a chapter.
 */
@Serializable
data class ChapterDto(
    val uid: String,
    val name: String,
    val description: String? = null,
    val thumbnail: String? = null,
    val content: String? = null,
    val topicId: String? = null,
    val subjectId: String? = null,
    val levelId: String? = null,
    val teacherId: String? = null,
    val bookmarked: Boolean? = null,
    val maleAudio: String? = null,
    val femaleAudio: String? = null,
    val subject: String? = null,
    val level: String? = null,
    val views: Int? = null
)
