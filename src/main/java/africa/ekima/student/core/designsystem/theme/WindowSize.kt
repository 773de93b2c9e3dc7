package africa.ekima.student.core.designsystem.theme

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Width size class for the current composition. Defaults to Compact.
 */
val LocalWindowWidthSizeClass = compositionLocalOf { EkimaWindowWidthSizeClass.Compact }

/**
 * Applies centered max-width container behavior for windows wider than Compact.
 */
@Composable
fun Modifier.centeredContentWidth(maxWidth: Dp = 840.dp): Modifier {
    // Read inside the composable so the modifier follows the nearest provided size class, which is
    // Compact when nothing is provided.
    val windowWidthSizeClass = LocalWindowWidthSizeClass.current
    // Compact windows fill the full width with no cap, so maxWidth is ignored there.
    return if (windowWidthSizeClass == EkimaWindowWidthSizeClass.Compact) {
        fillMaxWidth()
    } else {
        // The width cap comes after centering, so content wider than maxWidth is limited to 840.dp
        // by default and centered in the remaining space.
        fillMaxWidth().wrapContentWidth(Alignment.CenterHorizontally).widthIn(max = maxWidth)
    }
}
