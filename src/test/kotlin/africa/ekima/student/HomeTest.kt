package africa.ekima.student

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import org.junit.Test

/**
 * Scrolling here takes one step at a time (a scroll action, then the clock moves on), because
 * the clock is driven by hand and the scroll-until-visible actions would wait for it forever.
 */
class HomeTest : AppTest() {
    /** Scrolls home so that [text] is in the middle of the screen, as a student swipes to it. */
    private fun scrollTo(text: String) {
        val home = compose.onNode(hasScrollAction() and hasAnyDescendant(hasText("Learning Tools")))
        // Pixels from the centre of home to the centre of the text. Scrolling by that brings the
        // text to the middle: text at 1500 with home centred at 400 scrolls by 1100.
        val by = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.center.y - home.fetchSemanticsNode().boundsInRoot.center.y
        home.performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, by) }
        // Lets the hand-driven clock run so the scroll settles before anything is read or tapped.
        compose.wait(500)
    }

    private fun open(text: String) {
        scrollTo(text)
        compose.onNodeWithText(text).performClick()
    }

    /** Taps item [index] of the row of [items] under [section]. */
    private fun inRow(section: String, items: List<String>, index: Int) {
        scrollTo(section)
        // Matching any of the items finds the row whichever of them are shown at the moment.
        val row = hasScrollToIndexAction() and items.map { hasAnyDescendant(hasText(it)) }.reduce { a, b -> a or b }
        // More than one node can match, so the first is taken.
        compose.onAllNodes(row).onFirst().performScrollToIndex(index)
        compose.waitForText(items[index])
        compose.onNodeWithText(items[index]).performClick()
    }

    /** Goes back home by [control] and waits for [screen] (a text of the screen left) to be gone, so no tap lands on it. */
    private fun backHome(screen: String, control: String = "Home") {
        if (control == "Back") compose.onNodeWithContentDescription("Back").performClick() else compose.onNodeWithText(control).performClick()
        compose.until { !compose.has(screen) }
        compose.waitForText("Hello, Amina!")
    }

    @Test
    fun homeShowsSectionsAndOpensTheirTargets() {
        logInToHome()
        compose.waitForText("Cell Structure") // recommended hero
        // Every section title must be present before anything is tapped.
        for (s in listOf("My Subjects", "Biology", "Popular Concepts", "Solving for x", "Learning Tools", "Quizzes", "Notes")) {
            compose.waitForText(s)
        }

        open("Search lessons")
        compose.waitForText("Recommended")
        backHome("Recommended")
        scrollTo("My Subjects")
        // Only the first See all is tapped; it must lead to the lessons list.
        compose.onAllNodes(hasText("See all")).onFirst().performClick()
        compose.waitForText("Recommended")
        backHome("Recommended")

        // History is the last item, index 5, so the row has to scroll to reach it.
        inRow("My Subjects", listOf("Biology", "Chemistry", "Mathematics", "Physics", "Geography", "History"), 5)
        compose.waitForText("Colonial Rule in East Africa")
        compose.until { !compose.has("Cell Structure") } // History topics only
        backHome("Colonial Rule in East Africa", "Back")

        open("Cell Structure")
        compose.waitForText("Biology › What is a Cell?")
        backHome("Biology › What is a Cell?", "Back")
        open("Solving for x")
        compose.waitForText("Mathematics › Solving for x")
        backHome("Mathematics › Solving for x", "Back")

        val tools = listOf("Quizzes", "Notes", "3D Models", "Virtual Labs")
        for (i in tools.indices) {
            inRow("Learning Tools", tools, i)
            // The first two tools, Quizzes and Notes, open the lessons list. The other two open
            // the resource search.
            val target = if (i < 2) "Recommended" else "Search resources"
            compose.waitForText(target)
            backHome(target)
        }
    }
}
