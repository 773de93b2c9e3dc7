/*
 * Root composable that registers the shared image loader factory, then renders the nav host inside
 * the theme, with the window width class provided as a composition local.
 */
package africa.ekima.student

import africa.ekima.student.core.designsystem.theme.EkimaTheme
import africa.ekima.student.core.designsystem.theme.EkimaWindowWidthSizeClass
import africa.ekima.student.core.designsystem.theme.LocalWindowWidthSizeClass
import africa.ekima.student.core.ui.image.buildImageLoader
import africa.ekima.student.navigation.EkimaNavHost
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import coil3.compose.setSingletonImageLoaderFactory

@Composable
fun EkimaApp(windowWidthSizeClass: EkimaWindowWidthSizeClass) {
    // Coil builds its app-wide image loader with buildImageLoader.
    setSingletonImageLoaderFactory(::buildImageLoader)

    EkimaTheme {
        CompositionLocalProvider(LocalWindowWidthSizeClass provides windowWidthSizeClass) {
            EkimaNavHost()
        }
    }
}
