/*
 * Serializable request and response bodies for student login, the signed-in user, usage summaries
 * and profile-change requests. A field with a default may be missing from the JSON and then
 * decodes to that default, mostly null. A field without a default must be present, or decoding
 * fails.
 */
package africa.ekima.student.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class StudentLoginRequest(
    val firstName: String,
    val lastName: String,
    val school: String,
    val dob: String,
)

/**
 * Only refreshToken may be missing; accessToken and user are required.
 */
@Serializable
data class AuthResponseDto(
    val accessToken: String,
    val refreshToken: String? = null,
    val user: UserDto,
)

/**
 * Only uid, firstName, lastName and role are required. All counters and stats are nullable, so
 * each caller picks its own value for a missing number.
 */
@Serializable
data class UserDto(
    val uid: String,
    val firstName: String,
    val middleName: String? = null,
    val lastName: String,
    val gender: String? = null,
    val dob: String? = null,
    val image: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val role: String,
    val status: String? = null,
    val schoolId: String? = null,
    val schoolName: String? = null,
    val streamId: String? = null,
    val guardianName: String? = null,
    val guardianPhone: String? = null,
    val gems: Int? = null,
    val coins: Int? = null,
    val streaks: Int? = null,
    val points: Int? = null,
    val timeSpent: Int? = null,
    val avgQuiz: Double? = null,
    val topicCovered: Int? = null,
    val badges: Int? = null,
)

/**
 * Every field is optional, so an empty JSON object decodes with all values null.
 */
@Serializable
data class SummaryDto(
    val gems: Int? = null,
    val coins: Int? = null,
    val timeSpent: Int? = null,
    val badges: Int? = null,
    val avgQuiz: Double? = null,
    val streaks: Int? = null,
    val topicCovered: Int? = null,
)

/**
 * The form that is read back. Unlike the post form, oldValue may be null here, and it also carries
 * status, reviewerNote and createdAt.
 */
@Serializable
data class ProfileChangeRequestDto(
    val uid: String? = null,
    val field: String,
    val oldValue: String? = null,
    val newValue: String,
    val reason: String,
    val status: String? = null,
    val reviewerNote: String? = null,
    val createdAt: String? = null,
)

/**
 * The body sent to create a change request. Every field is required, including oldValue and
 * userId.
 */
@Serializable
data class ProfileChangeRequestPostDto(
    val field: String,
    val oldValue: String,
    val newValue: String,
    val reason: String,
    val userId: String,
)
