/*
 * Builds question domain models from network records, turning the type string into a QuestionType
 * and resolving the thumbnail. All other fields are copied unchanged.
 */
package africa.ekima.student.core.data.mapper

import africa.ekima.student.core.model.Question
import africa.ekima.student.core.model.QuestionType
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.dto.QuestionDto

/**
 * Matching is exact and case-sensitive, and the labels mix PascalCase and kebab-case, so
 * "truefalse" or "Matching-items" fall to UNKNOWN.
 */
private fun String.toQuestionType() = when (this) {
    "TrueFalse" -> QuestionType.TRUE_FALSE
    "MultipleChoice" -> QuestionType.MULTIPLE_CHOICE
    "DragAndDrop" -> QuestionType.DRAG_AND_DROP
    "matching-items" -> QuestionType.MATCHING_ITEMS
    "mapping" -> QuestionType.MAPPING
    "sorting" -> QuestionType.SORTING
    "card-flip" -> QuestionType.CARD_FLIP
    else -> QuestionType.UNKNOWN
}

fun QuestionDto.toDomain(imageUrlResolver: ImageUrlResolver): Question = Question(
    uid = uid,
    type = type.toQuestionType(),
    question = question,
    choices = choices,
    blanks = blanks,
    answer = answer,
    topicId = topicId,
    chapterId = chapterId,
    thumbnail = imageUrlResolver.resolve(thumbnail)
)
