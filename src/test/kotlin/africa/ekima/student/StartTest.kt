/*
 * With no saved session, the app opens on the login screen.
 */
package africa.ekima.student

import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun withoutSessionStartOpensLogin() {
        compose.waitForText("Log in")
    }
}
