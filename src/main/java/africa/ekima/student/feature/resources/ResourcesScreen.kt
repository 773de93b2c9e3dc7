/*
 * Renders the resources catalogue from the view model's uiState, which collectAsStateWithLifecycle
 * reads only while the lifecycle is at least started. The screen has two modes. When a resource is
 * opened, it draws that resource full screen under a back bar. Otherwise it shows a search field,
 * a type filter row and a body chosen by the loading, error, empty or list state. It keeps no
 * state of its own: every tap or keystroke goes to a view model method, and the screen redraws
 * from the next state.
 */
package africa.ekima.student.feature.resources

import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.designsystem.theme.centeredContentWidth
import africa.ekima.student.core.model.ResourceType
import africa.ekima.student.core.ui.component.ResourceListItem
import africa.ekima.student.core.ui.content.ContentRenderer
import africa.ekima.student.core.ui.content.label
import africa.ekima.student.core.ui.content.toLessonContent
import africa.ekima.student.core.ui.state.EmptyContent
import africa.ekima.student.core.ui.state.ErrorContent
import africa.ekima.student.core.ui.state.LoadingContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import androidx.compose.foundation.layout.RowScope

private val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back to resources")
}
private val searchLabel: @Composable () -> Unit = { Text("Search resources") }
private val loadMoreLabel: @Composable RowScope.() -> Unit = { Text("Load More") }

/** Resources catalogue: search, type filters, paging, and in-place viewing. */
@Composable
fun ResourcesScreen(
    modifier: Modifier = Modifier,
    viewModel: ResourcesViewModel = koinViewModel(),
) {
    // Delegated read, so each new state emitted by uiState recomposes the screen.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // An opened resource takes over the whole screen, and the early return below means the search
    // field, filters and list are not composed at all in this mode.
    state.openedResource?.let { resource ->
        Box(
            modifier = modifier.fillMaxSize(),
        ) {
            // Drawn first so that the bar, a later child of the Box, is painted on top of it; the
            // bar's surface background hides the content it overlaps.
            ContentRenderer(
                content = resource.toLessonContent(),
                modifier = Modifier.fillMaxSize(),
            )
            Row(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(EkimaSpacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Passes null rather than a resource; the catalogue comes back only once the
                // state's openedResource is null again.
                IconButton(onClick = { viewModel.onResourceOpened(null) }) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                    )
                }
                // Long names are cut to one line with an ellipsis so the bar keeps a fixed height.
                Text(
                    text = resource.name,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        return
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .centeredContentWidth(),
    ) {
        // The field always shows state.query, so typed text appears only after onQueryChange leads
        // to a state holding the new query.
        OutlinedTextField(
            value = state.query,
            onValueChange = viewModel::onQueryChange,
            modifier = Modifier.fillMaxWidth().padding(EkimaSpacing.base),
            label = { Text("Search resources") },
            singleLine = true,
        )

        // The selected type comes from state, and a null selection highlights the All chip.
        TypeFilterRow(selected = state.selectedType, onSelected = viewModel::onTypeSelected)

        // Branch order sets precedence: loading wins over an error, and an error wins over the
        // empty message. For example, isLoading true with an errorMessage set still shows the
        // loading indicator.
        when {
            state.isLoading -> LoadingContent()
            state.errorMessage != null -> ErrorContent(
                message = state.errorMessage.orEmpty(),
                onRetry = viewModel::retry,
            )
            state.isEmpty -> EmptyContent("No resources found.")
            else -> LazyColumn(
                contentPadding = PaddingValues(
                    horizontal = EkimaSpacing.base,
                    vertical = EkimaSpacing.xs,
                ),
                verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
            ) {
                // Rows are keyed by uid so they keep their identity when pages are appended or a
                // bookmark changes; uids must be unique in the list, because LazyColumn rejects
                // repeated keys.
                items(state.resources, key = { it.uid }) { resource ->
                    ResourceListItem(
                        resource = resource,
                        onClick = { viewModel.onResourceOpened(resource) },
                        onBookmarkToggle = { viewModel.onBookmarkToggle(resource) },
                    )
                }
                // The footer row exists only while more pages remain. During a page load the
                // button is swapped for a spinner, so loadMore cannot be tapped again until
                // isLoadingMore turns false.
                if (state.hasNext) {
                    item {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(EkimaSpacing.base),
                            horizontalArrangement = Arrangement.Center,
                        ) {
                            if (state.isLoadingMore) {
                                CircularProgressIndicator(modifier = Modifier.size(28.dp))
                            } else {
                                OutlinedButton(onClick = viewModel::loadMore) {
                                    Text("Load more")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun TypeFilterRow(
    selected: ResourceType?,
    onSelected: (ResourceType?) -> Unit,
) {
    // The first chip is All, mapped to a null type, followed by one chip per filterable type in
    // enum order.
    LazyRow(
        contentPadding = PaddingValues(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.sm),
        horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
    ) {
        item {
            TypeChip(label = "All", selected = selected == null, onClick = { onSelected(null) })
        }
        items(FILTERABLE_RESOURCE_TYPES) { type ->
            TypeChip(
                label = type.label(),
                selected = selected == type,
                onClick = { onSelected(type) },
            )
        }
    }
}

@Composable
private fun TypeChip(label: String, selected: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(EkimaCorners.control)
    // Selected chips use primary with white text and the others use surfaceVariant with
    // onSurfaceVariant; the whole surface is clickable, not just the text.
    Surface(
        modifier = Modifier.clickable(onClick = onClick),
        shape = shape,
        color = if (selected) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.surfaceVariant
        },
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = EkimaSpacing.md, vertical = EkimaSpacing.sm),
            color = if (selected) {
                Color.White
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
