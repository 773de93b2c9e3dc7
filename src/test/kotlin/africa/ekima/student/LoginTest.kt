package africa.ekima.student

import africa.ekima.student.core.data.session.SessionDataStore
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.GlobalContext

class LoginTest : AppTest() {
    @Test
    fun seedStudentLogsInToHomeOnceEveryFieldIsFilled() {
        compose.waitForText("Log in")
        compose.onNodeWithText("First name").performTextInput(Amina.FIRST)
        compose.onNodeWithText("Last name").performTextInput(Amina.LAST)
        compose.onNodeWithText("Date of birth").performTextInput(Amina.DOB)
        // With the school still empty, Log in stays disabled.
        compose.onNodeWithText("Log in").assertIsNotEnabled()
        compose.onNodeWithText("School").performClick()
        // The school list has to load before one can be chosen.
        compose.waitForText(Amina.SCHOOL)
        compose.onNodeWithText(Amina.SCHOOL).performClick()
        compose.waitForEnabledLogIn()
        compose.onNodeWithText("Log in").performClick()
        compose.waitForText("Hello, Amina!")
    }

    @Test
    fun unknownStudentAndTeacherAreRefusedAndNoSessionIsSaved() {
        // Only the first name differs from the seeded student's details.
        compose.logIn(first = "Nobody")
        compose.waitForText("We couldn't find a student with those details. Please check and try again.")

        // Fields are found by the text they hold. Each is cleared so its label shows again and can
        // be typed into.
        compose.onNodeWithText("Nobody").performTextClearance()
        compose.onNodeWithText("First name").performTextInput("Grace")
        compose.onNodeWithText(Amina.LAST).performTextClearance()
        compose.onNodeWithText("Last name").performTextInput("Achieng")
        compose.onNodeWithText(Amina.DOB).performTextClearance()
        // These details match an account that is not a student, which is refused with its own
        // message.
        compose.onNodeWithText("Date of birth").performTextInput("1988-06-21")
        compose.onNodeWithText("Log in").performClick()
        compose.waitForText("This login is for students only.")

        // Neither refused login may leave a session behind.
        val store = GlobalContext.get().get<SessionDataStore>()
        assertNull(runBlocking { store.restoredSession() })
    }
}
