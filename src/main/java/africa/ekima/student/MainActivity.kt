/*
 * Hosts the Compose app: it shows the splash screen, draws edge to edge, and passes the current
 * window width class to EkimaApp after mapping it to the design system's own enum.
 */
package africa.ekima.student

import africa.ekima.student.core.designsystem.theme.EkimaWindowWidthSizeClass
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

class MainActivity : ComponentActivity() {
    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the splash screen theme is set up before the activity
        // draws.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            EkimaApp(windowWidthSizeClass = calculateWindowSizeClass(this).widthSizeClass.toEkimaWindowWidthSizeClass())
        }
    }
}

/**
 * Compact and Medium map one to one, and Expanded or any other width class becomes Expanded.
 */
private fun WindowWidthSizeClass.toEkimaWindowWidthSizeClass(): EkimaWindowWidthSizeClass = when (this) {
    WindowWidthSizeClass.Compact -> EkimaWindowWidthSizeClass.Compact
    WindowWidthSizeClass.Medium -> EkimaWindowWidthSizeClass.Medium
    else -> EkimaWindowWidthSizeClass.Expanded
}
