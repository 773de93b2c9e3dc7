/*
 * Taps each bottom bar tab and waits for a text that only that destination shows. It then opens
 * each More sheet item in turn and waits for the screen it leads to.
 */
package africa.ekima.student

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

class NavigationTest : AppTest() {
    @Test
    fun bottomBarAndMoreSheetOpenEveryDestination() {
        logInToHome()
        compose.onNodeWithText("Lessons").performClick()
        compose.waitForText("Recommended")
        compose.onNodeWithText("Resources").performClick()
        compose.waitForText("Search resources")
        compose.onNodeWithText("Profile").performClick()
        compose.waitForText("Change requests")
        compose.onNodeWithText("Home").performClick()
        compose.waitForText("Hello, Amina!")

        // Each More item is paired with a text from its screen. The mapOf keeps insertion order,
        // so the items are visited in the order listed, and each pass opens the sheet again from
        // the screen the last item left.
        val sheet = mapOf(
            "Progress" to "Atomic Structure",
            "Bookmarks" to "Animal Cell 3D",
            "Badges" to "Welcome Aboard",
            "My School" to "What is a Cell?",
            "Help" to "Help & FAQ",
        )
        for ((item, shows) in sheet) {
            compose.onNodeWithText("More").performClick()
            compose.waitForText(item)
            compose.onNodeWithText(item).performClick()
            compose.waitForText(shows)
        }
    }
}
