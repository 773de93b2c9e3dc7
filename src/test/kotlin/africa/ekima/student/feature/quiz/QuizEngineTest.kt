/*
 * Tests QuizEngine's helpers with literal inputs: drag-and-drop grading, counting blanks and
 * splitting text at ?b markers, and score percentages. No state is shared between tests.
 */
package africa.ekima.student.feature.quiz

import africa.ekima.student.core.model.Question
import africa.ekima.student.core.model.QuestionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class QuizEngineTest {
    /**
     * Only the text and the blanks count vary, because those are the two inputs countBlanks is
     * tested on.
     */
    private fun dnd(text: String, blanks: Int?) =
        Question("q", QuestionType.DRAG_AND_DROP, text, emptyList(), blanks, "", null, null, null)

    @Test
    fun dragAndDropAnswerAcceptsAlternativesEntitiesAndSpacing() {
        // Zones are joined with <> and alternatives with |. A match must ignore case, extra
        // whitespace and HTML entities, but zone order counts and every zone must be filled.
        val expected = "mitochondrion|mitochondria<>ribosome|ribosomes"
        assertTrue(QuizEngine.isDragDropAnswerCorrect("Mitochondria<>ribosome", expected))
        assertTrue(QuizEngine.isDragDropAnswerCorrect(QuizEngine.joinDropZoneAnswers(listOf(" mitochondrion ", "Ribosomes")), expected))
        assertFalse(QuizEngine.isDragDropAnswerCorrect("ribosome<>mitochondrion", expected))
        assertFalse(QuizEngine.isDragDropAnswerCorrect("mitochondrion", expected))
        assertFalse(QuizEngine.isDragDropAnswerCorrect(QuizEngine.joinDropZoneAnswers(listOf("mitochondrion", null)), expected))
        assertTrue(QuizEngine.isDragDropAnswerCorrect("H<sub>2</sub>O", "H&lt;sub&gt;2&lt;/sub&gt;O"))
        assertTrue(QuizEngine.isDragDropAnswerCorrect("  carbon \n  dioxide ", "Carbon dioxide"))
    }

    @Test
    fun blanksAreCountedAndSplitOut() {
        // When blanks is null, the two markers are counted. A stored blanks value of 1 overrides
        // them.
        assertEquals(2, QuizEngine.countBlanks(dnd("The ?b and the ?b.", null)))
        assertEquals(1, QuizEngine.countBlanks(dnd("The ?b and the ?b.", 1)))
        assertEquals(
            listOf(QuestionPart.Text("a "), QuestionPart.Blank(0), QuestionPart.Text(" c "), QuestionPart.Blank(1)),
            QuizEngine.splitIntoBlankParts("a ?b c ?b"),
        )
        // A leading marker gives no empty Text before Blank(0), yet empty input still gives one
        // empty Text.
        assertEquals(listOf(QuestionPart.Blank(0), QuestionPart.Text(".")), QuizEngine.splitIntoBlankParts("?b."))
        assertEquals(listOf(QuestionPart.Text("")), QuizEngine.splitIntoBlankParts(""))
    }

    @Test
    fun scorePercentWithoutScorableQuestionIsZero() {
        // 0 of 0 must give 0, and 3 of 4 gives 75.
        assertEquals(0f, QuizEngine.computeScorePercent(0, 0))
        assertEquals(75f, QuizEngine.computeScorePercent(3, 4))
    }
}
