/*
 * Builds the app's Material 3 theme from a fixed light colour scheme taken from the ekima palette.
 * Its typography keeps each Material default style and swaps in the font family returned by
 * ekimaFontFamily.
 */
package africa.ekima.student.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Only light colours are defined. Roles not named here, such as onSurface, surfaceVariant and the
 * error colours, keep lightColorScheme's defaults, and the placeholders and muted text elsewhere
 * draw on those defaults.
 */
private val EkimaColorScheme = lightColorScheme(
    primary = ekimaPrimary,
    onPrimary = Color.White,
    secondary = ekimaSecondaryBlue,
    onSecondary = Color.White,
    background = ekimaBackground,
    surface = Color.White,
)

/** The app's Material theme, with every text style set in [ekimaFontFamily]. */
@Composable
fun EkimaTheme(content: @Composable () -> Unit) {
    val fontFamily = ekimaFontFamily()
    // The default Typography supplies sizes, weights and line heights. Each style below copies one
    // of these and changes only its font family.
    val base = Typography()
    // A style left out of this constructor call keeps its default font, so a new style must be
    // added here to pick up the app font.
    val typography = Typography(
        displayLarge = base.displayLarge.copy(fontFamily = fontFamily),
        displayMedium = base.displayMedium.copy(fontFamily = fontFamily),
        displaySmall = base.displaySmall.copy(fontFamily = fontFamily),
        headlineLarge = base.headlineLarge.copy(fontFamily = fontFamily),
        headlineMedium = base.headlineMedium.copy(fontFamily = fontFamily),
        headlineSmall = base.headlineSmall.copy(fontFamily = fontFamily),
        titleLarge = base.titleLarge.copy(fontFamily = fontFamily),
        titleMedium = base.titleMedium.copy(fontFamily = fontFamily),
        titleSmall = base.titleSmall.copy(fontFamily = fontFamily),
        bodyLarge = base.bodyLarge.copy(fontFamily = fontFamily),
        bodyMedium = base.bodyMedium.copy(fontFamily = fontFamily),
        bodySmall = base.bodySmall.copy(fontFamily = fontFamily),
        labelLarge = base.labelLarge.copy(fontFamily = fontFamily),
        labelMedium = base.labelMedium.copy(fontFamily = fontFamily),
        labelSmall = base.labelSmall.copy(fontFamily = fontFamily),
    )
    // Shapes are not passed, so they keep Material's defaults.
    MaterialTheme(colorScheme = EkimaColorScheme, typography = typography, content = content)
}
