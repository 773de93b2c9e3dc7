package africa.ekima.student.feature.quiz

import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Held as top-level lambdas so the same composable content instance is reused across
 * recompositions instead of being rebuilt each time.
 */
internal val unsupportedQuestionTypeContent: @Composable ColumnScope.() -> Unit = {
    Text(text = "This question type isn't available on the app yet.", modifier = Modifier.padding(EkimaSpacing.lg), style = MaterialTheme.typography.bodyLarge)
}
/**
 * RowScope receiver lets this be passed straight as a Button content slot.
 */
internal val retakeQuizButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Retake Quiz")
}
internal val skipButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Skip")
}
