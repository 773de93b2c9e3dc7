package africa.ekima.student

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick


/** Logs the seed student in and waits for home. */
fun ComposeTestRule.logInHome() {
    logIn()
    waitForText("Hello, Amina!")
}

/** Taps a bottom-bar tab ("Resources", "Profile", "More") and lets the screen change finish. */
fun ComposeTestRule.openTab(label: String) {
    onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
    mainClock.advanceTimeBy(1_000)
}

/** Opens a destination of the More sheet ("Progress", "Bookmarks", ...). */
fun ComposeTestRule.openFromMore(label: String) {
    openTab("More")
    waitForText(label)
    onNodeWithText(label).performClick()
    mainClock.advanceTimeBy(1_000)
}

/**
 * Scrolls the screen's vertical list until [text] is wholly in view. By hand, step by step, since
 * performScrollToNode waits for frames that the hand-driven clock never gives it.
 */
fun ComposeTestRule.scrollListTo(text: String) {
    val lists = hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        val list = onAllNodes(lists).fetchSemanticsNodes().maxByOrNull { it.boundsInRoot.height }
        val target = onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().firstOrNull()
        if (list != null) {
            val bounds = list.boundsInRoot
            if (target != null && target.boundsInRoot.top >= bounds.top && target.boundsInRoot.bottom <= bounds.bottom) {
                return mainClock.advanceTimeBy(1_000) // the scroll animation ends
            }
            list.config[SemanticsActions.ScrollBy].action!!(0f, target?.let { it.boundsInRoot.top - bounds.top } ?: (bounds.height / 2))
        }
        mainClock.advanceTimeBy(100)
        Thread.sleep(10)
    }
    throw AssertionError("No list reaches '$text':\n" + onAllNodes(isRoot(), true).printToString(100))
}

/** The bookmark toggle in the row of the resource named [name], in the unmerged tree. */
fun bookmarkIcon(name: String, on: Boolean) =
    hasContentDescription(if (on) "Remove bookmark" else "Bookmark") and hasAnyAncestor(hasClickAction() and hasAnyChild(hasText(name)))

/** Lets [millis] of wall and frame time pass, for answers that should have come back by then. */
fun ComposeTestRule.settle(millis: Long = 1_500) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        waitForIdle()
        mainClock.advanceTimeBy(50)
        Thread.sleep(10)
    }
}
