/*
 * Shows the chapters from the user's school by collecting the view model's UI state and choosing
 * one of four displays: a loading indicator, an error with a retry action, an empty message, or a
 * lazily built list of chapter cards. MySchoolScreen does the branching and ChapterRow draws a
 * single card, passing taps back to the caller's onChapterClick. The state is collected in a
 * lifecycle-aware way, so updates pause while the screen is below the started state.
 */
package africa.ekima.student.feature.myschool

import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaElevation
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.designsystem.theme.centeredContentWidth
import africa.ekima.student.core.model.Chapter
import africa.ekima.student.core.ui.component.EkimaAsyncImage
import africa.ekima.student.core.ui.state.EmptyContent
import africa.ekima.student.core.ui.state.ErrorContent
import africa.ekima.student.core.ui.state.LoadingContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun MySchoolScreen(
    modifier: Modifier = Modifier,
    onChapterClick: (Chapter) -> Unit = {},
    viewModel: MySchoolViewModel = koinViewModel(),
) {
    // Each new uiState emission recomposes the screen and reruns the branch choice below.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Branch order sets priority: loading wins over an error, and an error wins over the empty
    // check, so a loading state that still holds an old error message shows only the spinner.
    when {
        state.isLoading -> LoadingContent(modifier = modifier)
        // Because state is a delegated property, the null check cannot smart-cast errorMessage, so
        // orEmpty supplies the non-null String that the message parameter needs.
        state.errorMessage != null -> ErrorContent(
            message = state.errorMessage.orEmpty(),
            modifier = modifier,
            onRetry = viewModel::retry,
        )

        state.isEmpty -> EmptyContent(message = "No content from your school yet.", modifier = modifier)
        else -> LazyColumn(
            modifier = modifier.centeredContentWidth(),
            contentPadding = PaddingValues(EkimaSpacing.base),
            verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
        ) {
            // Keying by uid keeps each row's identity stable when the list changes. Two chapters
            // with the same uid would make the lazy list fail at runtime.
            items(state.chapters, key = { it.uid }) { chapter ->
                ChapterRow(chapter = chapter, onClick = { onChapterClick(chapter) })
            }
        }
    }
}

@Composable
private fun ChapterRow(chapter: Chapter, onClick: () -> Unit) {
    // The whole card is the click target, not only the text.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(EkimaCorners.card),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = EkimaElevation.card),
    ) {
        Row(modifier = Modifier.padding(EkimaSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
            // The thumbnail is a fixed 48dp square, clipped to the control corner radius so it
            // keeps rounded corners while loading.
            EkimaAsyncImage(
                url = chapter.thumbnail,
                contentDescription = chapter.name,
                modifier = Modifier.size(48.dp).clip(RoundedCornerShape(EkimaCorners.control)),
                shape = RoundedCornerShape(EkimaCorners.control),
            )
            Column(modifier = Modifier.padding(start = EkimaSpacing.sm)) {
                Text(text = chapter.name, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The description line is shown only when it is non-null and not blank. Otherwise
                // the card shows just the one-line name.
                chapter.description?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
