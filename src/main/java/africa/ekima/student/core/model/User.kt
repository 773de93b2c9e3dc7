/*
 * Holds a user's profile and learning statistics as an immutable data class with generated
 * equality and copy.
 */
package africa.ekima.student.core.model

/**
 * Only uid, firstName, lastName and role are non-null; every numeric statistic is nullable, so a
 * missing value stays distinct from zero.
 */
data class User(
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
    val gems: Int?,
    val coins: Int?,
    val streaks: Int?,
    val points: Int?,
    val timeSpent: Int?,
    val avgQuiz: Double?,
    val topicCovered: Int?,
    val badges: Int?
)
