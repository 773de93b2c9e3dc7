/*
 * Shows the user's bookmarked resources from BookmarksViewModel's uiState and reads it again
 * whenever that state changes. Each user action, such as opening a resource, going back, retrying
 * or removing a bookmark, is sent as a call to the view model; the screen changes only when the
 * view model publishes new state. An opened resource takes over the whole screen. Otherwise the
 * screen shows one of four cases: loading, error, empty or the list.
 */
package africa.ekima.student.feature.bookmarks

import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.designsystem.theme.centeredContentWidth
import africa.ekima.student.core.ui.component.ResourceListItem
import africa.ekima.student.core.ui.content.ContentRenderer
import africa.ekima.student.core.ui.content.toLessonContent
import africa.ekima.student.core.ui.state.EmptyContent
import africa.ekima.student.core.ui.state.ErrorContent
import africa.ekima.student.core.ui.state.LoadingContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

/** Bookmarks screen for the student app. */
@Composable
fun BookmarksScreen(
    modifier: Modifier = Modifier,
    viewModel: BookmarksViewModel = koinViewModel(),
) {
    // The lifecycle-aware collector stops reading state while the screen is not at least started,
    // so updates are not collected in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // This check runs before the loading, error and empty checks, so an open resource stays on
    // screen even if those flags change underneath it.
    state.openedResource?.let { resource ->
        Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            ContentRenderer(
                content = resource.toLessonContent(),
                modifier = Modifier.fillMaxSize(),
            )
            // The Row is drawn after the ContentRenderer inside the Box, so it sits on top of the
            // content. Its surface background covers whatever content lies beneath the bar.
            Row(
                modifier =
                    Modifier
                        .align(Alignment.TopStart)
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(EkimaSpacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Back passes null to onResourceOpened. The list reappears only once the view
                // model's state has a null openedResource.
                IconButton(onClick = { viewModel.onResourceOpened(null) }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                }
                Text(
                    text = resource.name,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // Returning early here keeps the list branch from being built underneath the full-screen
        // reader.
        return
    }

    when {
        // The order matters: if isLoading is true, the spinner shows even when an errorMessage is
        // also set.
        state.isLoading -> LoadingContent(modifier)
        state.errorMessage != null -> ErrorContent(state.errorMessage.orEmpty(), modifier, viewModel::retry)
        state.isEmpty ->
            EmptyContent(
                message = "No bookmarks yet -- tap the bookmark icon on any resource to save it here.",
                modifier = modifier,
            )
        else -> {
            LazyColumn(
                modifier = modifier.fillMaxSize().centeredContentWidth(),
                contentPadding = PaddingValues(EkimaSpacing.base),
                verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
            ) {
                // Keying items by uid keeps each row tied to its resource when one is removed.
                // Compose rejects a list that contains two equal uids.
                items(state.resources, key = { it.uid }) { resource ->
                    ResourceListItem(
                        resource = resource,
                        onClick = { viewModel.onResourceOpened(resource) },
                        onBookmarkToggle = { viewModel.onRemoveBookmark(resource) },
                    )
                }
            }
        }
    }
}
