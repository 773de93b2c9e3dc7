/*
 * Immutable progress totals where every field is nullable; avgQuiz alone is fractional.
 */
package africa.ekima.student.core.model

data class Summary(
    val gems: Int?,
    val coins: Int?,
    val timeSpent: Int?,
    val badges: Int?,
    val avgQuiz: Double?,
    val streaks: Int?,
    val topicCovered: Int?
)
