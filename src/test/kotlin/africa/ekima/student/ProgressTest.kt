/*
 * Reads a Physics chapter just before login, so its topic becomes the most recent. The test then
 * checks that Progress lists the store's recent topics latest first, from top to bottom. It checks
 * that the cell topic shows its overall percentage and that the Biology filter hides the Physics
 * topic. Last, it opens the cell topic.
 */
package africa.ekima.student

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProgressTest : AppTest() {
    /**
     * The top edge of the node on screen; a smaller value sits higher.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun recentTopicsLatestFirstFilterAndOpen() {
        stub.store.readChapter(AMINA_UID, "ch-motion-1") // Physics, read just now
        val recent = stub.store.recentTopics(AMINA_UID, 50)
        logInToHome()
        compose.openFromMore("Progress")
        recent.forEach { compose.waitForText(it.name) }
        assertEquals("top-motion", recent.first().uid)
        // Every neighbouring pair must be strictly higher then lower, so the screen order equals
        // the store order.
        assertTrue(recent.zipWithNext().all { (a, b) -> top(a.name) < top(b.name) })
        val cells = recent.single { it.uid == "top-cell" }
        compose.waitForText("${cells.overall}%")

        compose.onNodeWithText("Biology").performClick()
        compose.waitFor("only Biology topics") { compose.onAllNodes(hasText(recent.first().name)).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText(cells.name).performClick()
        compose.waitForText("Biology ›", substring = true)
    }
}
