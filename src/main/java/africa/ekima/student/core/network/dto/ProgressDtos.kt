/*
 * Serializable bodies for learning progress, recently opened topics, badges and spin-wheel
 * rewards. Almost every field is optional, so partial JSON still decodes.
 */
package africa.ekima.student.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Every field is optional; an empty object decodes with all values null.
 */
@Serializable
data class ProgressDto(
    val chapterId: String? = null,
    val topicId: String? = null,
    val notes: Int? = null,
    val video: Int? = null,
    val quiz: Int? = null,
    val game: Int? = null,
    val experiment: Int? = null,
    val overall: Int? = null,
)

/**
 * A patch body with every score nullable. Under kotlinx's default Json settings, properties still
 * at their null default are not encoded, so only the scores that were set are sent. A Json with
 * encodeDefaults turned on would change that.
 */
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
    val thumbnail: String? = null,
    val level: String? = null,
    val overall: Int? = null,
    val accessedAt: String? = null,
    val subject: String? = null,
    val subjectId: String? = null,
)

@Serializable
data class BadgeDto(
    val uid: String,
    val name: String,
    val description: String? = null,
    val image: String? = null,
    val status: String? = null,
)

@Serializable
data class PrevSpinRewardDto(
    val reward: String? = null,
    val createdAt: String? = null,
)

/**
 * All three fields are optional, and the same default-encoding rule as the patch body applies.
 */
@Serializable
data class SpinWheelRewardRequestDto(
    val coin: Int? = null,
    val gem: Int? = null,
    val other: String? = null,
)
