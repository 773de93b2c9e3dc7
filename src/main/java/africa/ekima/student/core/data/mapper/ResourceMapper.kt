/*
 * Converts resource records to domain models and translates resource types in both directions.
 * Incoming type strings become ResourceType values, and toApiValue turns a value back into its
 * wire string. The two tables must be kept in step, so that each known string survives a round
 * trip; adding a type means editing both.
 */
package africa.ekima.student.core.data.mapper

import africa.ekima.student.core.model.Resource
import africa.ekima.student.core.model.ResourceType
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.dto.ResourceDto

/**
 * Accepts a null type. Null and any unlisted string map to UNKNOWN, which toApiValue then sends
 * back as null.
 */
private fun String?.toResourceType() = when (this) {
    "Simulation" -> ResourceType.SIMULATION
    "Experiment" -> ResourceType.EXPERIMENT
    "3DModel" -> ResourceType.THREE_D_MODEL
    "Audio" -> ResourceType.AUDIO
    "ConceptualVideo" -> ResourceType.CONCEPTUAL_VIDEO
    "ClassVideo" -> ResourceType.CLASS_VIDEO
    "GameQuiz" -> ResourceType.GAME_QUIZ
    "GameLabeling" -> ResourceType.GAME_LABELING
    "GameDragAndDrop" -> ResourceType.GAME_DRAG_AND_DROP
    else -> ResourceType.UNKNOWN
}

/** Wire-format value for a [ResourceType]; null for [ResourceType.UNKNOWN]. */
fun ResourceType.toApiValue(): String? = when (this) {
    ResourceType.SIMULATION -> "Simulation"
    ResourceType.EXPERIMENT -> "Experiment"
    ResourceType.THREE_D_MODEL -> "3DModel"
    ResourceType.AUDIO -> "Audio"
    ResourceType.CONCEPTUAL_VIDEO -> "ConceptualVideo"
    ResourceType.CLASS_VIDEO -> "ClassVideo"
    ResourceType.GAME_QUIZ -> "GameQuiz"
    ResourceType.GAME_LABELING -> "GameLabeling"
    ResourceType.GAME_DRAG_AND_DROP -> "GameDragAndDrop"
    ResourceType.UNKNOWN -> null
}

/**
 * If the resolver yields null for the file, the raw file value is kept. The thumbnail gets no such
 * fallback.
 */
fun ResourceDto.toDomain(imageUrlResolver: ImageUrlResolver): Resource = Resource(
    uid = uid,
    name = name,
    file = imageUrlResolver.resolve(file) ?: file,
    description = description,
    thumbnail = imageUrlResolver.resolve(thumbnail),
    type = type.toResourceType(),
    level = level,
    subject = subject,
    topicId = topicId,
    chapterId = chapterId,
    bookmarked = bookmarked
)
