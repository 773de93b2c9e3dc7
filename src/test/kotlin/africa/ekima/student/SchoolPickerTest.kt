/*
 * Tests the school picker opened from the login screen. A search narrows the list, and the picked
 * school fills the login form. When the server is unreachable, the picker shows Retry, which loads
 * the schools once a server is listening on the same port again.
 */
package africa.ekima.student

import africa.ekima.stub.startStubServer
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Test

class SchoolPickerTest : AppTest() {
    @Test
    fun searchNarrowsTheSchoolsAndThePickedOneFillsLogin() {
        compose.waitForText("Log in")
        compose.onNodeWithText("School").performClick()
        compose.waitForText("Kilimanjaro Girls High School")
        compose.onNodeWithText("Search schools").performTextInput("ACAD")
        compose.waitForNoText("Kilimanjaro Girls High School")
        // The search must remove non-matching schools entirely, so no node with this name is left.
        compose.onAllNodesWithText("Uhuru Secondary School").assertCountEquals(0)
        compose.onNodeWithText(Amina.SCHOOL).performClick()
        compose.waitForText("Log in")
        compose.waitForText(Amina.SCHOOL)
    }

    @Test
    fun unreachableServerShowsTheErrorAndRetryLoadsOnceItIsBack() {
        // The port is kept before stopping so the new server listens at the address the app
        // already uses.
        val port = stub.port
        stub.stop()
        compose.waitForText("Log in")
        compose.onNodeWithText("School").performClick()
        compose.waitForText("Retry")
        val restarted = startStubServer(port)
        try {
            compose.onNodeWithText("Retry").performClick()
            compose.waitForText(Amina.SCHOOL)
        } finally {
            // The restarted server is stopped even when an assertion above fails.
            restarted.stop()
        }
    }
}
