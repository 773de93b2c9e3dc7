/*
 * Lists the ten kinds a Resource's type field can take, UNKNOWN included.
 */
package africa.ekima.student.core.model

enum class ResourceType {
    SIMULATION,
    EXPERIMENT,
    THREE_D_MODEL,
    AUDIO,
    CONCEPTUAL_VIDEO,
    CLASS_VIDEO,
    GAME_QUIZ,
    GAME_LABELING,
    GAME_DRAG_AND_DROP,
    UNKNOWN
}
