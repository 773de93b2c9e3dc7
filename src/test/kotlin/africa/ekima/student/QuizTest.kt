/*
 * Takes the five-question quiz of the first cell chapter, with answer choosing the reply from the
 * question on screen. Four questions are scored and one of an unsupported type is skipped, so 2
 * right out of 4 gives 50%, which the store records. Retake starts at question 1 again and leaves
 * the stored score as it was.
 */
package africa.ekima.student

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test

class QuizTest : AppTest() {
    private fun tap(text: String) = compose.onNodeWithText(text).performClick()

    /** Answers the question on screen: the first two wrongly, the others rightly. */
    private fun answer() {
        // Branches are chosen by the question text, so the quiz may ask its questions in any
        // order.
        when {
            compose.has("Which organelle controls the activities of the cell?") -> tap("Vacuole")
            compose.has("Plant cells have a cell wall.") -> tap("False")
            compose.has("What is the basic unit of life?") -> tap("Cell")
            compose.has("This question type isn't available on the app yet.") -> tap("Skip")
            else -> for (word in listOf("mitochondrion", "ribosome")) {
                tap(word)
                compose.onAllNodesWithText("_____").onFirst().performClick()
            }
        }
    }

    @Test
    fun quizAsksEachQuestionScoresAndRecordsTheScore() {
        logInToHome()
        compose.openCellLesson()
        compose.fromDrawer("Quiz")
        for (n in 1..5) {
            compose.waitForText("Question $n of 5")
            answer()
        }
        compose.waitForText("50%")
        compose.waitForText("2 of 4 correct")
        compose.until { stub.store.chapterProgress(AMINA_UID, "ch-cell-1")?.quiz == 50 }
        tap("Retake Quiz")
        compose.waitForText("Question 1 of 5")
        // Starting a retake does not clear the 50 stored earlier.
        assertEquals(50, stub.store.chapterProgress(AMINA_UID, "ch-cell-1")?.quiz)
    }
}
