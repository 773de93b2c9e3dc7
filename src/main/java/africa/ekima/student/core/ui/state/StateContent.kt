/*
 * Full-size fillers for a screen's three non-data states: a centred spinner, an error message with
 * a Retry button, and a muted empty message. Each one fills the space given by the caller's
 * modifier, and none holds state.
 */
package africa.ekima.student.core.ui.state

import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

@Composable
fun LoadingContent(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@Composable
fun ErrorContent(message: String, modifier: Modifier = Modifier, onRetry: () -> Unit) {
    // spacedBy with CenterVertically keeps the message and the button together in the vertical
    // middle, with base spacing between them.
    Column(
        modifier = modifier.fillMaxSize().padding(EkimaSpacing.xl),
        verticalArrangement = Arrangement.spacedBy(EkimaSpacing.base, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(message, style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center)
        // The button only calls onRetry. Clearing the error and showing loading again is the
        // caller's job.
        Button(onClick = onRetry) { Text("Retry") }
    }
}

@Composable
fun EmptyContent(message: String, modifier: Modifier = Modifier) {
    // The padding keeps long messages off the edges. onSurfaceVariant sets the empty text apart
    // from error text.
    Box(modifier = modifier.fillMaxSize().padding(EkimaSpacing.xl), contentAlignment = Alignment.Center) {
        Text(
            message,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
    }
}
