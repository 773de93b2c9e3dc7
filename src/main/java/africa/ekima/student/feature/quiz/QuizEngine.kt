/*
 * Holds stateless helpers for quiz screens: shuffling questions and choices, checking answers, and
 * scoring. Fill-in questions mark each blank with BLANK_MARKER, and this text is either split into
 * parts or rendered as plain text. Drag-and-drop answers keep one entry per drop zone, joined by a
 * separator.
 */
package africa.ekima.student.feature.quiz

import africa.ekima.student.core.model.Question
import kotlin.random.Random

object QuizEngine {
    fun shuffleQuestions(questions: List<Question>, random: Random = Random.Default): List<Question> {
        return questions.shuffled(random)
    }

    fun shuffleChoices(choices: List<String>, random: Random = Random.Default): List<String> {
        // Duplicate labels are removed after shuffling, so the result can be shorter than the
        // input.
        return choices.shuffled(random).distinct()
    }

    fun isChoiceCorrect(selectedChoice: String, trueAnswer: String): Boolean {
        return selectedChoice.lowercase() == trueAnswer.lowercase()
    }

    fun countBlanks(question: Question): Int {
        // An explicit blanks count wins. Otherwise this counts non-overlapping literal "?b"
        // markers.
        return question.blanks ?: Regex("\\?b").findAll(question.question).count()
    }

    /**
     * Example: "A ?b B ?b" gives Text("A "), Blank(0), Text(" B "), Blank(1). Blank indexes count
     * up from zero in text order.
     */
    fun splitIntoBlankParts(question: String): List<QuestionPart> {
        val parts = mutableListOf<QuestionPart>()
        var cursor = 0
        var blankIndex = 0

        while (cursor < question.length) {
            val markerStart = question.indexOf(BLANK_MARKER, cursor)
            if (markerStart == -1) {
                if (cursor < question.length) {
                    parts.add(QuestionPart.Text(question.substring(cursor)))
                }
                break
            }

            if (markerStart > cursor) {
                parts.add(QuestionPart.Text(question.substring(cursor, markerStart)))
            }
            parts.add(QuestionPart.Blank(blankIndex))
            cursor = markerStart + BLANK_MARKER.length
            blankIndex += 1
        }

        // Only an empty question reaches this, and it yields a single empty Text.
        if (parts.isEmpty()) {
            parts.add(QuestionPart.Text(question))
        }
        return parts
    }

    fun renderPlainQuestionText(question: String): String {
        return question.replace(BLANK_MARKER, "____________")
    }

    private fun decodeDragAnswerEntities(value: String): String {
        return value
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&amp;", "&")
    }

    private fun normalizeDragAnswerPart(value: String): String {
        return decodeDragAnswerEntities(value)
            .trim()
            .lowercase()
            .replace(Regex("\\s+"), " ")
    }

    private fun splitDragAnswer(answer: String): List<String> {
        // Entities are decoded before splitting, so an encoded "&lt;&gt;" also acts as a zone
        // separator.
        return decodeDragAnswerEntities(answer)
            .split(DRAG_ANSWER_SEPARATOR)
            .map { normalizeDragAnswerPart(it) }
    }

    /**
     * Example: true "cat|dog<>red" and current "Dog <> RED" normalize to ["cat|dog","red"] and
     * ["dog","red"], so the answer is correct.
     */
    fun isDragDropAnswerCorrect(currentAnswer: String, trueAnswer: String): Boolean {
        val current = splitDragAnswer(currentAnswer)
        val expected = splitDragAnswer(trueAnswer)
        // A different number of zones always fails.
        if (current.size != expected.size) return false

        // Each drop zone may accept several alternatives separated by '|'.
        return expected.indices.all { index ->
            val options = expected[index]
                .split("|")
                .map { normalizeDragAnswerPart(it) }
                .filter { it.isNotEmpty() }
            options.any { option -> current[index] == option }
        }
    }

    fun joinDropZoneAnswers(answers: List<String?>): String {
        // A null zone becomes empty so later zones keep their positions; ["a", null, " b "] gives
        // "a<><>b".
        return answers.joinToString(DRAG_ANSWER_SEPARATOR) { it?.trim() ?: "" }
    }

    fun computeScorePercent(scored: Int, total: Int): Float {
        // Example: 3 of 4 gives 75.0. A total of zero or below gives 0 instead of dividing.
        return if (total > 0) scored.toFloat() / total * 100f else 0f
    }
}

const val BLANK_MARKER = "?b"
private const val DRAG_ANSWER_SEPARATOR = "<>"
