package africa.ekima.student

import africa.ekima.stub.StubServer
import africa.ekima.stub.startStubServer
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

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

    /** Logs the seed student in and waits for home, accepting the new-badge dialog while the stub has a badge pending. */
    fun logInToHome() {
        compose.logIn()
        compose.waitForText("Hello, Amina!")
        if (stub.store.badges("stu-amina").any { it.status == "pending" }) {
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

/**
 * Scrolls the list that shows [listShowing] until [text] shows. A scroll waits for frames, so the
 * clock runs by itself meanwhile; that is safe on screens without the home hero.
 */
fun ComposeTestRule.scrollTo(text: String, listShowing: String) {
    mainClock.autoAdvance = true
    try {
        onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText(listShowing))).performScrollToNode(hasText(text))
    } finally {
        mainClock.autoAdvance = false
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
