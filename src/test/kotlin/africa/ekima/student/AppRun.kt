package africa.ekima.student

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app command (README): starts EkimaStudentApp and MainActivity under Robolectric, the host,
 * pointed at the server that -Dekima.apiBaseUrl names, waits past the splash and writes a picture
 * of the window. Run through JUnitCore by `exec:exec@robolectric`, not by the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class AppRun {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(AppTestRule()).around(compose)

    @Test
    fun run() {
        // The splash stays until the saved session is read; then login or home shows.
        compose.waitUntil(20_000) {
            compose.onAllNodes(hasText("Log in") or hasText("Hello", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        val decor = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { decor.draw(Canvas(bitmap)) }
        val out = File("target/app-window.png").absoluteFile
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("App window written to $out")
    }
}
