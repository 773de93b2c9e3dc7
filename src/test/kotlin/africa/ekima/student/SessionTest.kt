/*
 * Checks session handling across app starts. A saved session opens Home on a simulated process
 * restart. An unauthorized answer returns the user to login with the expiry notice. Logging out
 * from Profile also returns to login.
 */
package africa.ekima.student

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Test
import org.koin.core.context.stopKoin

class SessionTest : AppTest() {
    @Test
    fun savedSessionOpensHomeOnTheNextStart() {
        compose.logIn()
        compose.waitForText("Hello, Amina!")
        val context = compose.activity.applicationContext
        // The application context is kept so the new Application can be built over the same app
        // data after this activity closes.
        compose.activityRule.scenario.close()

        // A new start of the process: a new Application over the same app data starts Koin and
        // restores the saved session.
        stopKoin()
        // attachBaseContext is protected, so it is called through reflection with isAccessible
        // set. This gives the new Application the old context before onCreate.
        val attach = ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
        EkimaStudentApp().apply { attach.apply { isAccessible = true }.invoke(this, context) }.onCreate()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Hello, Amina!")
        }
    }

    @Test
    fun unauthorizedAnswerToTheTokenReturnsToLoginWithTheNotice() {
        logInToHome()
        // The stub forgets the issued tokens, so the request made when Lessons opens is answered
        // as unauthorized.
        stub.forgetTokens()
        compose.onNodeWithText("Lessons").performClick()
        compose.waitForText("Your session expired. Please log in again.")
        compose.waitForText("Log in")
    }

    @Test
    fun logOutOnProfileReturnsToLogin() {
        logInToHome()
        compose.onNodeWithText("Profile").performClick()
        compose.waitForText("Change requests")
        compose.scrollListTo("Log out")
        compose.onNodeWithText("Log out").performClick()
        compose.waitForText("Log in")
    }
}
