/*
 * Follows the reward flow for the seeded student. It accepts the pending "Early Bird" badge, opens
 * the chapter quiz, answers it perfectly and spins the wheel. It then checks that the stub stored
 * the reward and that the balances grew by its amount. Finally it retakes the quiz to show that
 * the wheel does not come back the same day.
 */
package africa.ekima.student

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RewardsTest : AppTest() {
    private val wheel = "🎡 Lucky Learning Wheel"

    /**
     * A single tap on "False" is expected to give a score of 100%, after which the wheel check can
     * run.
     */
    private fun perfectQuiz() {
        compose.waitForText("Animal cells contain chloroplasts.")
        compose.onNodeWithText("False").performClick()
        compose.waitForText("100%")
    }

    @Test
    fun newBadgeIsAcceptedAndAGoodQuizOpensTheWheelOncePerDay() {
        compose.logIn()
        compose.waitForText("Early Bird")
        compose.onNodeWithText("Continue").performClick()
        // Tapping Continue must change the badge's status in the stub's store to "received".
        compose.until { stub.store.badges(AMINA_UID).single { it.uid == "bdg-early" }.status == "received" }
        compose.until { !compose.has("Early Bird") }

        compose.openCellLesson()
        compose.fromDrawer("Plant and Animal Cells", closes = false)
        compose.until { !compose.has("Inside a Cell") } // the first chapter's items folded away
        compose.waitForText("Quiz")
        compose.onNodeWithText("Quiz").performClick()
        compose.until { !compose.has("Chapters") }
        perfectQuiz()
        compose.waitForText(wheel)
        compose.onNodeWithText("Spin").performClick()
        compose.until { stub.store.prevSpin(AMINA_UID).reward != null }
        compose.until { !compose.has(wheel) }
        // The reward is "N Coin(s)", "N Gems" or "Gel Pen x2"; coins and gems are added to the seed's 40 and 12.
        val reward = stub.store.prevSpin(AMINA_UID).reward!!
        val added = stub.store.summary(AMINA_UID).let { it.coins - 40 + it.gems - 12 }
        // The reward text doubles as the assertion message. For example, "5 Gems" gives
        // substringBefore(' ') = "5", so coins plus gems must have grown by 5 in total. The pen
        // reward adds neither.
        assertTrue(reward, reward == "Gel Pen x2" || added == reward.substringBefore(' ').toInt())

        compose.onNodeWithText("Retake Quiz").performClick()
        perfectQuiz()
        compose.wait(2_000) // time for the eligibility check
        // A reward was already stored moments ago, so a second perfect score must not open the
        // wheel.
        assertFalse(compose.has(wheel))
    }
}
