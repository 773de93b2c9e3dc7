/*
 * Maps a resource to the lesson content that displays it, choosing by resource type first and by
 * file extension second. It also gives each resource type a short label for display.
 */
package africa.ekima.student.core.ui.content

import africa.ekima.student.core.model.Resource
import africa.ekima.student.core.model.ResourceType

/** Lower-cased file extension of a URL or path, ignoring any query string or fragment. */
private fun String.fileExtension(): String =
    substringBefore('?').substringBefore('#').substringAfterLast('.', "").lowercase()

fun Resource.toLessonContent(): LessonContent {
    val ext = file.fileExtension()
    return when {
        // Video types or a video extension win over every other case, so "clip.MP4?x=1" gives ext
        // "mp4" and becomes Video even when the type is THREE_D_MODEL.
        type == ResourceType.CONCEPTUAL_VIDEO || type == ResourceType.CLASS_VIDEO || ext in VIDEO_EXTENSIONS ->
            LessonContent.Video(file)

        type == ResourceType.THREE_D_MODEL ->
            LessonContent.ThreeD(file, thumbnail)

        // Reached only for types that are neither video nor 3D; an unmatched or empty extension
        // falls through to WebEmbed.
        ext in IMAGE_EXTENSIONS -> LessonContent.Image(file)
        else -> LessonContent.WebEmbed(file)
    }
}

/**
 * Entries must stay lowercase because fileExtension lowercases before comparing.
 */
private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "gif", "svg")
private val VIDEO_EXTENSIONS = setOf("mp4", "webm", "ogg")

/** A short, human-facing label for the resource type. */
fun ResourceType.label(): String = when (this) {
    ResourceType.CONCEPTUAL_VIDEO,
    ResourceType.CLASS_VIDEO,
    -> "Video"
    ResourceType.AUDIO -> "Audio"
    ResourceType.SIMULATION -> "Simulation"
    ResourceType.EXPERIMENT -> "Experiment"
    ResourceType.THREE_D_MODEL -> "3D Model"
    ResourceType.GAME_QUIZ -> "Game Quiz"
    ResourceType.GAME_LABELING -> "Labeling Game"
    ResourceType.GAME_DRAG_AND_DROP -> "Drag & Drop Game"
    ResourceType.UNKNOWN -> "Resource"
}
