/*
 * Opens the Lessons tab and applies the Recommended filter. The filter hides Nutrition in Plants
 * and Weather and Climate but keeps Map Reading. The test then types the upper-case search STRUCT,
 * which still finds Atomic Structure, and opens that topic at its first chapter.
 */
package africa.ekima.student

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertFalse
import org.junit.Test

class LessonsTest : AppTest() {
    @Test
    fun lessonsListTopicsFilterThemAndOpenOne() {
        logInToHome()
        compose.onNodeWithText("Lessons").performClick()
        compose.waitForText("Nutrition in Plants")
        compose.onNodeWithText("Recommended").performClick()
        compose.until { !compose.has("Nutrition in Plants") }
        compose.waitForText("Map Reading")
        assertFalse(compose.has("Weather and Climate"))
        compose.onNodeWithText("Search").performTextInput("STRUCT")
        compose.until { !compose.has("Map Reading") }
        compose.waitForText("Atomic Structure")
        compose.onNodeWithText("Atomic Structure").performClick()
        compose.waitForText("Chemistry › Protons, Neutrons and Electrons")
    }
}
