/*
 * Serializable shapes for topic, subject, stream, school, resource and question data, plus a
 * generic paged wrapper. In each shape, uid and name are required and most other fields fall back
 * to null or an empty list when missing.
 */
package africa.ekima.student.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class TopicDto(
    val uid: String,
    val name: String,
    val description: String? = null,
    val thumbnail: String? = null,
    val level: String? = null,
    val subject: String? = null,
    val views: Int? = null,
    val bookmarked: Boolean? = null,
    val recommended: Boolean? = null,
)

@Serializable
data class SubjectDto(
    val uid: String,
    val name: String,
    val thumbnail: String? = null,
    val views: Int? = null,
)

/**
 * subjects defaults to an empty list, so a stream sent without that field decodes with no subjects
 * instead of failing.
 */
@Serializable
data class StreamDto(
    val uid: String,
    val name: String,
    val display: String? = null,
    val level: String? = null,
    val school: String? = null,
    val subjects: List<SubjectDto> = emptyList(),
)

/**
 * studentCount is typed as a String, not a number.
 */
@Serializable
data class SchoolDto(
    val uid: String,
    val name: String,
    val logo: String? = null,
    val regNo: String? = null,
    val region: String? = null,
    val district: String? = null,
    val type: String? = null,
    val studentCount: String? = null,
    val syllabus: String? = null,
    val instituteId: String? = null,
    val subdomain: String? = null,
)

/**
 * Besides uid and name, file is the only required field.
 */
@Serializable
data class ResourceDto(
    val uid: String,
    val name: String,
    val file: String,
    val description: String? = null,
    val thumbnail: String? = null,
    val type: String? = null,
    val level: String? = null,
    val subject: String? = null,
    val topicId: String? = null,
    val chapterId: String? = null,
    val bookmarked: Boolean? = null,
)

/**
 * Every field is nullable, so a caller that reads hasNext or totalPages must choose its own value
 * for null.
 */
@Serializable
data class PaginationDto(
    val page: Int? = null,
    val limit: Int? = null,
    val total: Int? = null,
    val totalPages: Int? = null,
    val hasNext: Boolean? = null,
    val hasPrevious: Boolean? = null,
)

/**
 * Both properties have defaults, so an empty JSON object decodes as a page with no items and all
 * pagination fields null.
 */
@Serializable
data class PagedResponseDto<T>(
    val data: List<T> = emptyList(),
    val pagination: PaginationDto = PaginationDto(),
)

/**
 * type, question and answer are required. choices defaults to an empty list and blanks may be
 * null.
 */
@Serializable
data class QuestionDto(
    val uid: String,
    val type: String,
    val question: String,
    val choices: List<String> = emptyList(),
    val blanks: Int? = null,
    val answer: String,
    val topicId: String? = null,
    val chapterId: String? = null,
    val thumbnail: String? = null,
)
