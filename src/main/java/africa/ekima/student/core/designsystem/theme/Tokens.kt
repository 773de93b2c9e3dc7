/*
 * Fixed dp sizes for spacing, corner radii and elevation, plus three window-width classes, shared
 * as constants across the screens.
 */
package africa.ekima.student.core.designsystem.theme

import androidx.compose.ui.unit.dp

enum class EkimaWindowWidthSizeClass { Compact, Medium, Expanded }

/**
 * The steps run from 4 dp to 32 dp.
 */
object EkimaSpacing {
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val base = 16.dp
    val lg = 20.dp
    val xl = 24.dp
    val xxl = 32.dp
}

object EkimaCorners {
    val control = 12.dp
    val card = 16.dp
    val hero = 24.dp
    val bottomNav = 28.dp
    val pill = 50.dp
}

object EkimaElevation {
    val card = 2.dp
    val raised = 4.dp
    val overlay = 8.dp
}
