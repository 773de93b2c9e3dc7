package africa.ekima.student

import org.junit.Test

class LoginTest : AppTest() {
    @Test
    fun seedStudentLogsInToHome() {
        compose.logIn()
        compose.waitForText("Hello, Amina!")
    }
}
