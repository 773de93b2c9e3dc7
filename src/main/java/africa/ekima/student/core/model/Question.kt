/*
 * Holds one question with its type, choices, optional blank count and answer text.
 */
package africa.ekima.student.core.model

data class Question(
    val uid: String,
    val type: QuestionType,
    val question: String,
    val choices: List<String>,
    val blanks: Int?,
    val answer: String,
    val topicId: String?,
    val chapterId: String?,
    val thumbnail: String?
)
