/*
 * On an 840dp wide window, taps Lessons and Profile and waits for each destination's text. This
 * checks that navigation on a wide window still switches screens.
 */
package africa.ekima.student

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w840dp-h900dp-xhdpi")
class RailNavigationTest : AppTest() {
    @Test
    fun railSwitchesDestinationsOnWideWindows() {
        logInToHome()
        compose.onNodeWithText("Lessons").performClick()
        compose.waitForText("Recommended")
        compose.onNodeWithText("Profile").performClick()
        compose.waitForText("Change requests")
    }
}
