package africa.ekima.student.feature.quiz

/** A piece of a drag-and-drop question: plain text, or the blank at [Blank.index]. */
sealed interface QuestionPart {
    data class Text(val text: String) : QuestionPart
    data class Blank(val index: Int) : QuestionPart
}
