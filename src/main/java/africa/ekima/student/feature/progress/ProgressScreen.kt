/*
 * Renders a Compose screen of recent topics with scores, driven by a Koin-supplied
 * ProgressViewModel whose uiState is collected as Compose state. Each emission picks exactly one
 * of loading, error, empty or content. The content view shows subject chips when there is more
 * than one subject, above a lazy list of topic cards read from visibleTopics. Chip taps go back to
 * the view model's onSubjectSelected, with null meaning all subjects. Topic taps go to the
 * caller's onTopicClick.
 */
package africa.ekima.student.feature.progress

import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaElevation
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.designsystem.theme.centeredContentWidth
import africa.ekima.student.core.model.RecentTopic
import africa.ekima.student.core.ui.component.EkimaAsyncImage
import africa.ekima.student.core.ui.state.EmptyContent
import africa.ekima.student.core.ui.state.ErrorContent
import africa.ekima.student.core.ui.state.LoadingContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

/** Recent topics with their scores, filterable by subject. */
@Composable
fun ProgressScreen(
    modifier: Modifier = Modifier,
    onTopicClick: (RecentTopic) -> Unit = {},
    viewModel: ProgressViewModel = koinViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state recomposes the
    // branch below.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Branches are tested in order, so loading beats an error and an error beats emptiness; a
    // state with isLoading true and an errorMessage set still shows only the loading content.
    when {
        state.isLoading -> LoadingContent(modifier)
        // The null check above does not smart-cast here because state is a delegated property, so
        // orEmpty supplies the non-null String.
        state.errorMessage != null -> ErrorContent(
            message = state.errorMessage.orEmpty(),
            modifier = modifier,
            onRetry = viewModel::retry,
        )
        state.isEmpty -> EmptyContent(
            message = "No recent topics yet -- start a lesson to see your progress here.",
            modifier = modifier,
        )
        else -> Column(
            modifier = modifier.fillMaxSize().centeredContentWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Subject tabs only when there's something to switch between.
            if (state.subjects.size > 1) {
                // A null selectedSubject stands for the "All" chip, so the view model receives
                // null when the user clears the filter.
                SubjectTabs(
                    subjects = state.subjects,
                    selected = state.selectedSubject,
                    onSelected = viewModel::onSubjectSelected,
                )
            }
            // Padding goes into contentPadding rather than a modifier, so it scrolls with the
            // items instead of clipping them.
            LazyColumn(
                contentPadding = PaddingValues(
                    horizontal = EkimaSpacing.base,
                    vertical = EkimaSpacing.sm,
                ),
                verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
            ) {
                // Keying by uid keeps each row's identity when the filter changes the list;
                // Compose throws if two visible topics share a uid.
                items(state.visibleTopics, key = { it.uid }) { topic ->
                    RecentTopicRow(topic = topic, onClick = { onTopicClick(topic) })
                }
            }
        }
    }
}

@Composable
private fun SubjectTabs(
    subjects: List<String>,
    selected: String?,
    onSelected: (String?) -> Unit,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.sm),
        horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
    ) {
        // The "All" chip is selected only when selected is null; if selected names a subject
        // missing from subjects, no chip is highlighted.
        item { SubjectChip(label = "All", selected = selected == null, onClick = { onSelected(null) }) }
        items(subjects) { subject ->
            SubjectChip(
                label = subject,
                selected = selected == subject,
                onClick = { onSelected(subject) },
            )
        }
    }
}

@Composable
private fun SubjectChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // Selection state is shown only through color: primary when chosen, surfaceVariant otherwise.
    Surface(
        modifier = Modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(EkimaCorners.control),
        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
    ) {
        // White text pairs with the primary background of a selected chip, and onSurfaceVariant
        // pairs with the unselected one.
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = EkimaSpacing.md, vertical = EkimaSpacing.sm),
            style = MaterialTheme.typography.labelLarge,
            color = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun RecentTopicRow(topic: RecentTopic, onClick: () -> Unit) {
    // clickable is applied after fillMaxWidth, so the whole card width is the tap target.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(EkimaCorners.card),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = EkimaElevation.card),
    ) {
        Row(
            modifier = Modifier.padding(EkimaSpacing.sm),
            horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The image is clipped by the modifier and also given the same shape, so both the
            // loaded image and any placeholder keep the rounded corners.
            EkimaAsyncImage(
                url = topic.thumbnail,
                contentDescription = topic.name,
                modifier = Modifier.size(48.dp).clip(RoundedCornerShape(EkimaCorners.control)),
                shape = RoundedCornerShape(EkimaCorners.control),
            )
            // weight(1f) gives this column the width left over after the image and the percentage,
            // so a long name ellipsizes instead of pushing the score off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = topic.name,
                    style = MaterialTheme.typography.bodyLarge,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // With subject "Maths" and level "Form 2", this gives "Maths • Form 2". With only
                // one present, it gives that value alone. With both null, the empty string becomes
                // null and the line is skipped.
                val meta = listOfNotNull(topic.subject, topic.level).joinToString(" • ").ifBlank { null }
                if (meta != null) {
                    Text(
                        text = meta,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Overall is clamped to 0..100; no bar without a score.
                topic.overall?.let { score ->
                    LinearProgressIndicator(
                        progress = { score.coerceIn(0, 100) / 100f },
                        modifier = Modifier.fillMaxWidth().padding(top = EkimaSpacing.xs).clip(CircleShape),
                    )
                }
            }
            // The label shows the raw score, not the clamped value: a score of 120 reads "120%"
            // while the bar above is simply full.
            topic.overall?.let { score ->
                Text(
                    text = "$score%",
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
