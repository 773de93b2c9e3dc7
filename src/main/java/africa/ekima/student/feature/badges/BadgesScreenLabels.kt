/*
 * Holds a private composable lambda that draws a small "New" tag in the primary colour and small
 * label style, padded horizontally by the design-system small spacing and vertically by a fixed 2
 * dp.
 */
package africa.ekima.student.feature.badges

import africa.ekima.student.core.designsystem.theme.EkimaSpacing

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private val newBadgeLabel: @Composable () -> Unit = {
    Text(
        text = "New",
        modifier = Modifier.padding(horizontal = EkimaSpacing.sm, vertical = 2.dp),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.primary,
    )
}
