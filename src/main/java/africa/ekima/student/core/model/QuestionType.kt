/*
 * Enumerates the question formats that the type field of Question can hold.
 */
package africa.ekima.student.core.model

enum class QuestionType {
    MULTIPLE_CHOICE,
    TRUE_FALSE,
    DRAG_AND_DROP,
    MATCHING_ITEMS,
    CARD_FLIP,
    MAPPING,
    SORTING,
    UNKNOWN
}
