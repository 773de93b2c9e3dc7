// Stand-in for the app's backend, for local runs and tests: the JSON shapes on the wire (keys are the app's DTO property names).
package africa.ekima.stub

import kotlinx.serialization.Serializable

@Serializable
data class Message(val message: String)

@Serializable
data class StudentLoginRequest(
    val firstName: String = "",
    val lastName: String = "",
    val school: String = "",
    val dob: String = "",
)

@Serializable
data class AuthResponseDto(val accessToken: String, val refreshToken: String, val user: UserDto)

@Serializable
data class UserDto(
    val uid: String,
    val firstName: String,
    val middleName: String?,
    val lastName: String,
    val gender: String?,
    val dob: String?,
    val image: String?,
    val phone: String?,
    val email: String?,
    val role: String,
    val status: String?,
    val schoolId: String?,
    val schoolName: String?,
    val streamId: String?,
    val guardianName: String?,
    val guardianPhone: String?,
    val gems: Int,
    val coins: Int,
    val streaks: Int,
    val points: Int,
    val timeSpent: Int,
    val avgQuiz: Double,
    val topicCovered: Int,
    val badges: Int,
)

@Serializable
data class SummaryDto(
    val gems: Int,
    val coins: Int,
    val timeSpent: Int,
    val badges: Int,
    val avgQuiz: Double,
    val streaks: Int,
    val topicCovered: Int,
)

@Serializable
data class SchoolDto(
    val uid: String,
    val name: String,
    val logo: String?,
    val regNo: String?,
    val region: String?,
    val district: String?,
    val type: String?,
    val studentCount: String,
    val syllabus: String?,
    val instituteId: String?,
    val subdomain: String?,
)

@Serializable
data class SubjectDto(val uid: String, val name: String, val thumbnail: String?, val views: Int)

@Serializable
data class StreamDto(
    val uid: String,
    val name: String,
    val display: String?,
    val level: String?,
    val school: String?,
    val subjects: List<SubjectDto>,
)

@Serializable
data class TopicDto(
    val uid: String,
    val name: String,
    val description: String?,
    val thumbnail: String?,
    val level: String?,
    val subject: String?,
    val subjectId: String?,
    val views: Int,
    val bookmarked: Boolean,
    val recommended: Boolean,
)

@Serializable
data class ChapterDto(
    val uid: String,
    val name: String,
    val description: String?,
    val thumbnail: String?,
    val content: String?,
    val topicId: String,
    val subjectId: String?,
    val levelId: String?,
    val teacherId: String?,
    val bookmarked: Boolean,
    val maleAudio: String?,
    val femaleAudio: String?,
    val subject: String?,
    val level: String?,
    val views: Int,
)

@Serializable
data class ResourceDto(
    val uid: String,
    val name: String,
    val file: String,
    val description: String?,
    val thumbnail: String?,
    val type: String,
    val level: String?,
    val subject: String?,
    val topicId: String?,
    val chapterId: String?,
    val bookmarked: Boolean,
)

@Serializable
data class Pagination(
    val page: Int,
    val limit: Int,
    val total: Int,
    val totalPages: Int,
    val hasNext: Boolean,
    val hasPrevious: Boolean,
)

@Serializable
data class PagedResponseDto<T>(val data: List<T>, val pagination: Pagination)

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

@Serializable
data class ProgressDto(
    val chapterId: String,
    val topicId: String?,
    val notes: Int?,
    val video: Int?,
    val quiz: Int?,
    val game: Int?,
    val experiment: Int?,
    val overall: Int?,
)

@Serializable
data class ChapterProgressPatchDto(
    val notes: Int? = null,
    val video: Int? = null,
    val quiz: Int? = null,
    val game: Int? = null,
    val experiment: Int? = null,
)

@Serializable
data class RecentTopicDto(
    val uid: String,
    val name: String,
    val thumbnail: String?,
    val level: String?,
    val overall: Int,
    val accessedAt: String,
    val subject: String?,
    val subjectId: String?,
)

@Serializable
data class BadgeDto(val uid: String, val name: String, val description: String?, val image: String?, val status: String)

@Serializable
data class PrevSpinRewardDto(val reward: String?, val createdAt: String?)

@Serializable
data class SpinWheelRewardRequestDto(val coin: Int? = null, val gem: Int? = null, val other: String? = null)

@Serializable
data class ProfileChangeRequestDto(
    val uid: String,
    val field: String,
    val oldValue: String?,
    val newValue: String,
    val reason: String,
    val status: String,
    val reviewerNote: String?,
    val createdAt: String,
    val userId: String,
)

@Serializable
data class ProfileChangeRequestPostDto(
    val field: String = "",
    val oldValue: String? = null,
    val newValue: String = "",
    val reason: String = "",
    val userId: String? = null,
)
