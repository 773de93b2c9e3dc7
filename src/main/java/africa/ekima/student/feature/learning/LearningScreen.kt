/*
 * Renders the learning topic list. LearningScreen reads the view model's state and chooses a
 * layout, LearningBody draws the tab row, the search field and a loading, error, empty or list
 * body, and TopicRow draws one topic card. The composables keep no state of their own: everything
 * shown comes from LearningUiState, and user actions go back only through the view model's
 * onTabSelected, onQueryChange and retry or through the onTopicClick and onBack callbacks. The
 * file-level opt-in is needed for the experimental Material 3 TopAppBar.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package africa.ekima.student.feature.learning

import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaElevation
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.designsystem.theme.centeredContentWidth
import africa.ekima.student.core.model.Topic
import africa.ekima.student.core.ui.component.EkimaAsyncImage
import africa.ekima.student.core.ui.state.EmptyContent
import africa.ekima.student.core.ui.state.ErrorContent
import africa.ekima.student.core.ui.state.LoadingContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun LearningScreen(
    modifier: Modifier = Modifier,
    onTopicClick: (Topic) -> Unit = {},
    onBack: () -> Unit = {},
    viewModel: LearningViewModel = koinViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state emission
    // recomposes the whole screen.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Copying subjectFilter into a plain local lets the null check below smart-cast it for the
    // title lambda, which the delegated state property would not allow.
    val filter = state.subjectFilter

    if (filter != null) {
        // Subject-scoped view: the screen wraps its own Scaffold/TopAppBar when given a filter.
        Scaffold(
            modifier = modifier,
            topBar = {
                TopAppBar(
                    title = { Text(text = filter, style = MaterialTheme.typography.titleMedium) },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                                contentDescription = "Back",
                            )
                        }
                    },
                )
            },
        ) { padding ->
            LearningBody(
                state = state,
                model = viewModel,
                onTopicClick = onTopicClick,
                modifier = Modifier.padding(padding),
            )
        }
    } else {
        // With no subject filter there is no top bar or back button, and the caller's modifier
        // goes straight to the body, so the host screen supplies any surrounding chrome.
        LearningBody(state = state, model = viewModel, onTopicClick = onTopicClick, modifier = modifier)
    }
}

/**
 * Reads only from state and writes only through model, so the view model stays the single source
 * of truth for tab, query and list.
 */
@Composable
private fun LearningBody(
    state: LearningUiState,
    model: LearningViewModel,
    onTopicClick: (Topic) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxHeight()
            .centeredContentWidth(),
    ) {
        // The selected index is the enum ordinal, so the tabs below must stay in the same order as
        // LearningTab's constants (GENERAL, then RECOMMENDED), or the wrong tab is highlighted.
        TabRow(selectedTabIndex = state.selectedTab.ordinal) {
            Tab(
                selected = state.selectedTab == LearningTab.GENERAL,
                onClick = { model.onTabSelected(LearningTab.GENERAL) },
                text = { Text("General") },
            )
            Tab(
                selected = state.selectedTab == LearningTab.RECOMMENDED,
                onClick = { model.onTabSelected(LearningTab.RECOMMENDED) },
                text = { Text("Recommended") },
            )
        }
        // The field is controlled: it always shows state.query, and typed text appears only once
        // onQueryChange has produced a new state.
        OutlinedTextField(
            value = state.query,
            onValueChange = model::onQueryChange,
            label = { Text("Search") },
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .padding(EkimaSpacing.base),
        )
        // The branch order sets priority: loading beats error, and error beats empty. For example,
        // with isLoading true and an errorMessage set, the spinner is still shown.
        when {
            state.isLoading -> LoadingContent()
            state.errorMessage != null ->
                ErrorContent(
                    message = state.errorMessage.orEmpty(),
                    onRetry = model::retry,
                )
            // An empty result from a search and an empty catalogue both show the same message.
            state.visibleTopics.isEmpty() -> EmptyContent("No topics found.")
            else ->
                LazyColumn(
                    contentPadding = PaddingValues(
                        horizontal = EkimaSpacing.base,
                        vertical = EkimaSpacing.xs,
                    ),
                    verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
                ) {
                    // Keying by uid keeps item identity stable as the visible list changes; uids
                    // must be unique within visibleTopics, because LazyColumn rejects duplicate
                    // keys.
                    items(state.visibleTopics, key = { it.uid }) { topic ->
                        TopicRow(topic = topic, onClick = { onTopicClick(topic) })
                    }
                }
        }
    }
}

@Composable
private fun TopicRow(topic: Topic, onClick: () -> Unit) {
    // The clickable modifier makes the whole card, image included, the tap target for onClick.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(EkimaCorners.card),
        colors = CardDefaults.cardColors(MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = EkimaElevation.card),
    ) {
        Row(
            Modifier.padding(EkimaSpacing.sm),
            horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The fixed 56dp square keeps every row's text starting at the same x position,
            // whatever the source image size.
            EkimaAsyncImage(
                url = topic.thumbnail,
                contentDescription = topic.name,
                modifier = Modifier.size(56.dp),
                shape = RoundedCornerShape(EkimaCorners.control),
            )
            // Weight 1 gives the text column all the width left after the image and spacing, and
            // that width is what the name's single line is ellipsised against.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    topic.name,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The subject line is drawn only when subject is non-null, so cards without one
                // are shorter.
                topic.subject?.let {
                    Text(
                        it,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
