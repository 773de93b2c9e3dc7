package africa.ekima.student

import africa.ekima.student.core.data.secure.SecureStorage
import africa.ekima.stub.StubServer
import africa.ekima.stub.startStubServer
import android.content.ContentProvider
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import java.util.concurrent.TimeUnit
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * A test of the app as it starts: MainActivity with EkimaStudentApp from the manifest, talking to
 * the stub backend, which is started in-process for each test class. The app reads its base URL
 * in EkimaStudentApp.onCreate, which Robolectric runs before each test's rules, so the stub is
 * started in @BeforeClass.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
abstract class AppTest {
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(AppTestRule()).around(compose)

    val stub: StubServer get() = backend

    /**
     * The home hero pages on a timer forever, so the clock is driven by [waitForNode] instead of
     * by the idling of the test rule, which would wait for that timer to end.
     */
    @Before
    fun driveClockByHand() {
        compose.mainClock.autoAdvance = false
    }

    /**
     * Logs the seed student in and waits for home. While the stub has a badge pending, the app shows
     * it; with [acceptBadge] the student accepts it, else the dialog and the pending badge stay.
     */
    fun logInToHome(acceptBadge: Boolean = true) {
        compose.logIn()
        compose.waitForText("Hello, Amina!")
        if (acceptBadge && stub.store.badges(AMINA_UID).any { it.status == "pending" }) {
            compose.waitForText("Continue")
            compose.onNodeWithText("Continue").performClick()
        }
    }

    companion object {
        private lateinit var backend: StubServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = startStubServer()
            System.setProperty("ekima.apiBaseUrl", backend.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            backend.stop()
            System.clearProperty("ekima.apiBaseUrl")
        }
    }
}

/** The seed student's uid in the stub. */
const val AMINA_UID = "stu-amina"

/** Seed student of the stub. */
object Amina {
    const val FIRST = "Amina"
    const val LAST = "Njeri"
    const val SCHOOL = "Green Hills Academy"
    const val DOB = "2009-03-14"
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) =
    waitForNode(hasText(text, substring = substring), timeoutMillis)

/** Advances the clock frame by frame until a node matches, as a student waits for the screen. */
fun ComposeTestRule.waitForNode(matcher: SemanticsMatcher, timeoutMillis: Long = 10_000) =
    waitFor("a node ${matcher.description}", timeoutMillis) { onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForNoText(text: String, timeoutMillis: Long = 10_000) =
    waitFor("no '$text'", timeoutMillis) { onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }

fun ComposeTestRule.waitFor(what: String, timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        waitForIdle()
        if (System.currentTimeMillis() > end) {
            throw AssertionError("Still waiting for $what on screen:\n" + onAllNodes(isRoot(), true).printToString(100))
        }
        mainClock.advanceTimeBy(50)
        Thread.sleep(10)
    }
}

/** The login button turns enabled once the school that the picker handed back is in the form. */
fun ComposeTestRule.waitForEnabledLogIn() =
    waitFor("an enabled Log in") { onAllNodes(hasText("Log in") and isEnabled() and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }

/** Fills the login form as a student does, picking [school] in the school picker, and submits it. */
fun ComposeTestRule.logIn(first: String = Amina.FIRST, last: String = Amina.LAST, school: String = Amina.SCHOOL, dob: String = Amina.DOB) {
    waitForText("Log in")
    onNodeWithText("First name").performTextInput(first)
    onNodeWithText("Last name").performTextInput(last)
    onNodeWithText("Date of birth").performTextInput(dob)
    onNodeWithText("School").performClick()
    waitForText(school)
    onNodeWithText(school).performClick()
    waitForEnabledLogIn()
    onNodeWithText("Log in").performClick()
}

/**
 * Outermost rule of the app tests. It does the host's part: Robolectric does not start the
 * manifest's ContentProviders, so the Compose resources provider is started by hand; and Koin,
 * started by each test's EkimaStudentApp, is always stopped. An exception that would crash the
 * app (one left uncaught on the main thread) fails the test.
 */
class AppTestRule : TestRule {
    override fun apply(base: Statement, description: Description): Statement = object : Statement() {
        override fun evaluate() {
            val thread = Thread.currentThread()
            val handler = thread.uncaughtExceptionHandler
            val crashes = mutableListOf<Throwable>()
            thread.setUncaughtExceptionHandler { _, e -> crashes += e }
            try {
                @Suppress("UNCHECKED_CAST")
                val provider = Class.forName("org.jetbrains.compose.resources.AndroidContextProvider") as Class<ContentProvider>
                Robolectric.setupContentProvider(provider, "africa.ekima.student.resources.AndroidContextProvider")
                base.evaluate()
                crashes.firstOrNull()?.let { throw it }
            } finally {
                thread.uncaughtExceptionHandler = handler
                stopKoin()
            }
        }
    }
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

/** Lets [millis] of app time pass on both clocks, as a student waits. */
fun ComposeTestRule.wait(millis: Long) = repeat((millis / 50).toInt()) { step() }

/**
 * Lets [millis] of wall time pass with the compose clock running and the looper clock still, for
 * answers that should have come back by then.
 */
fun ComposeTestRule.settle(millis: Long = 1_500) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        waitForIdle()
        mainClock.advanceTimeBy(50)
        Thread.sleep(10)
    }
}

private fun ComposeTestRule.step() {
    mainClock.advanceTimeBy(50)
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    Thread.sleep(10)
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
 * Scrolls the screen's vertical list until [text] is wholly in view: down, and up again from the
 * end. By hand, step by step, since performScrollToNode waits for frames that the hand-driven
 * clock never gives it.
 */
fun ComposeTestRule.scrollListTo(text: String) {
    val lists = hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
    val end = System.currentTimeMillis() + 10_000
    var down = true
    while (System.currentTimeMillis() < end) {
        val list = onAllNodes(lists).fetchSemanticsNodes().maxByOrNull { it.boundsInRoot.height }
        val target = onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().firstOrNull()
        if (list != null) {
            val bounds = list.boundsInRoot
            if (target != null && target.boundsInRoot.top >= bounds.top && target.boundsInRoot.bottom <= bounds.bottom) {
                return mainClock.advanceTimeBy(1_000) // the scroll animation ends
            }
            val range = list.config[SemanticsProperties.VerticalScrollAxisRange]
            if (range.value() >= range.maxValue()) down = false else if (range.value() <= 0f) down = true
            val by = target?.let { it.boundsInRoot.top - bounds.top } ?: (bounds.height / if (down) 2 else -2)
            list.config[SemanticsActions.ScrollBy].action!!(0f, by)
        }
        mainClock.advanceTimeBy(100)
        Thread.sleep(10)
    }
    throw AssertionError("No list reaches '$text':\n" + onAllNodes(isRoot(), true).printToString(100))
}

/** The bookmark toggle in the row of the resource named [name], in the unmerged tree. */
fun bookmarkIcon(name: String, on: Boolean) =
    hasContentDescription(if (on) "Remove bookmark" else "Bookmark") and hasAnyAncestor(hasClickAction() and hasAnyChild(hasText(name)))

/** [SecureStorage] in memory; as in the app's own, a null value removes the key. */
class MemoryStorage : SecureStorage {
    val values = mutableMapOf<String, String>()
    override suspend fun putString(key: String, value: String?) {
        if (value == null) values.remove(key) else values[key] = value
    }
    override suspend fun getString(key: String): String? = values[key]
}
