package africa.ekima.student

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

const val AMINA_UID = "stu-amina"

/** Logs the seed student in and accepts the pending "Early Bird" badge, leaving her at home. */
fun ComposeTestRule.logInToHome() {
    logIn()
    waitForText("Early Bird")
    onNodeWithText("Continue").performClick()
    waitForText("Hello, Amina!")
}

/** From home, opens Cell Structure (the recommended hero) at its first chapter. */
fun ComposeTestRule.openCellLesson() {
    waitForText("Cell Structure")
    onNodeWithText("Cell Structure").performClick()
    waitForText("Biology › What is a Cell?")
}

/**
 * Opens the chapter drawer and taps [item] in it. An item that [closes] the drawer is followed by
 * a wait for the drawer to slide away, so that no later tap lands on it.
 */
fun ComposeTestRule.fromDrawer(item: String, closes: Boolean = true) {
    onNodeWithContentDescription("Chapter navigation").performClick()
    waitForText(item)
    onNodeWithText(item).performClick()
    if (closes) until { !has("Chapters") }
}

fun ComposeTestRule.has(text: String) = onAllNodes(hasText(text), true).fetchSemanticsNodes().isNotEmpty()


/** The views of [T] in the activity's view tree. */
inline fun <reified T : View> AndroidComposeTestRule<*, *>.views(): List<T> = viewTree(activity.window.decorView).filterIsInstance<T>()

fun viewTree(v: View): List<View> =
    listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { viewTree(g.getChildAt(it)) } } ?: emptyList())

/**
 * Advances the clocks until [condition] holds, as [waitForNode] does for the screen: the compose
 * clock and the looper clock, which the view models' timers and the video player run on.
 */
fun ComposeTestRule.until(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("Condition not met in $timeoutMillis ms")
        step()
    }
}

/** Lets [millis] of app time pass, as a student waits. */
fun ComposeTestRule.wait(millis: Long) = repeat((millis / 50).toInt()) { step() }

private fun ComposeTestRule.step() {
    mainClock.advanceTimeBy(50)
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    Thread.sleep(10)
}
