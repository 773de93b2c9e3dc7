package africa.ekima.student

import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import org.junit.Test

/** Home when the backend cannot be reached: its own class, since it stops the stub. */
class HomeOfflineTest : AppTest() {
    @Test
    fun homeShowsErrorWithRetryWhenTheServerIsDown() {
        logInToHome()
        // Stopped only after login, so a session is saved but every later request fails to
        // connect.
        stub.stop()
        // The student opens the app again, still signed in, while the server is down.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("No internet connection. Please check your network and try again.")
            compose.onNodeWithText("Retry").assertExists()
        }
    }
}
