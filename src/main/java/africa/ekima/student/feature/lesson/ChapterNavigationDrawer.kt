/*
 * Renders a slide-in chapter list for a lesson screen from LessonUiState, and sends every tap back
 * through ChapterNavigationActions. The drawer draws a header and a lazy list in which each
 * chapter becomes a block whose row reports its index through onChapterSelected. Only the block at
 * selectedChapterIndex composes sub-items. Those rows all read the same state-level fields:
 * selectedTab and the selected resource ids decide highlighting, and selectedChapterProgress feeds
 * each row's check mark. Apart from the chevron animation nothing here holds state, so every
 * visual change follows a new uiState from the caller.
 */
package africa.ekima.student.feature.lesson

import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaElevation
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.designsystem.theme.ekimaSuccess
import africa.ekima.student.core.model.Chapter
import africa.ekima.student.core.model.Resource

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.automirrored.filled.MenuOpen
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * A percent value at which ProgressCheckmark switches from a gray opaque check to a faded green
 * one: 19 draws gray at full alpha, while 20 draws green at alpha 0.2.
 */
private const val PROGRESS_GREEN_THRESHOLD = 20

/**
 * The chapter navigation drawer: a panel that slides in horizontally while [uiState] reports the
 * navigation as open, listing every chapter of the course. The selected chapter expands to its
 * content sub-items (notes, each video resource, each experiment resource, the quiz).
 *
 * Driven entirely by [uiState] and [actions]; it owns no ViewModel.
 */
@Composable
fun ChapterNavigationDrawer(
    uiState: LessonUiState,
    actions: ChapterNavigationActions,
) {
    // Both offsets equal the panel's full width, so it starts and ends fully off screen to the
    // right; when isNavOpen turns false the exit slide plays before the content leaves
    // composition.
    AnimatedVisibility(
        visible = uiState.isNavOpen,
        enter = slideInHorizontally(initialOffsetX = { fullWidth -> fullWidth }),
        exit = slideOutHorizontally(targetOffsetX = { fullWidth -> fullWidth }),
    ) {
        // fillMaxSize makes the panel cover the whole area the caller gives it, and the overlay
        // shadow sets it apart from the lesson content beneath.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = EkimaElevation.overlay,
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.lg),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the title all remaining width, which keeps the close button
                    // pinned at the row's end.
                    Text(
                        text = "Chapters",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.titleLarge,
                    )
                    // The button only calls onClose; the panel hides once the caller reports
                    // isNavOpen as false.
                    IconButton(onClick = actions.onClose) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.MenuOpen,
                            contentDescription = "Hide chapters",
                        )
                    }
                }
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
                // Read once so that count and the index lookups in the key and item lambdas all
                // use the same list.
                val chapters = uiState.chapters
                LazyColumn(
                    contentPadding = PaddingValues(EkimaSpacing.base),
                    verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
                ) {
                    // Keys by chapter uid so item state follows a chapter if the list changes
                    // order; uids must be unique, since LazyColumn rejects duplicate keys.
                    items(
                        count = chapters.size,
                        key = { index -> chapters[index].uid },
                    ) { index ->
                        val chapter = chapters[index]
                        // Comparing index with selectedChapterIndex opens at most one block, and a
                        // selectedChapterIndex that matches no position opens none. The sub-items
                        // lambda ignores this chapter and reads state-level lists and progress, so
                        // whatever the state holds is shown under the open block.
                        ChapterBlock(
                            chapter = chapter,
                            expanded = index == uiState.selectedChapterIndex,
                            onClick = { actions.onChapterSelected(index) },
                            subItems = { ExpandedChapterSubItems(uiState, actions) },
                        )
                    }
                }
            }
        }
    }
}

/** A chapter row plus, when open, its expandable [subItems]. */
@Composable
private fun ChapterBlock(
    chapter: Chapter,
    expanded: Boolean,
    onClick: () -> Unit,
    subItems: @Composable ColumnScope.() -> Unit,
) {
    // Clipping before the background makes the faint tint follow the rounded corners; collapsed
    // blocks stay transparent.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(EkimaCorners.card))
            .background(
                if (expanded) MaterialTheme.colorScheme.primary.copy(alpha = 0.05f) else Color.Transparent,
            ),
    ) {
        ChapterRow(chapter = chapter, expanded = expanded, onClick = onClick)
        // Sub-items are composed only while expanded, so collapsed chapters never run
        // ExpandedChapterSubItems.
        if (expanded) {
            Column(
                // Bottom padding keeps the last sub-item off the container's bottom edge.
                modifier = Modifier.padding(bottom = EkimaSpacing.sm),
                verticalArrangement = Arrangement.spacedBy(EkimaSpacing.xs),
            ) {
                subItems()
            }
        }
    }
}

/** The expanded content sub-items: Notes, each video resource, each experiment resource, Quiz. */
@Composable
private fun ExpandedChapterSubItems(
    state: LessonUiState,
    actions: ChapterNavigationActions,
) {
    // When this is null every progress?.field below is null too, so no row in the block shows a
    // check mark.
    val progress = state.selectedChapterProgress
    SubItemRow(
        label = "Interactive notes",
        icon = Icons.Filled.Description,
        selected = state.selectedTab == LessonTab.NOTES,
        progress = progress?.notes,
        onClick = actions.onNotesSelected,
    )
    // One row per video resource. Every one of them receives the same video progress value, so all
    // video rows show an identical check.
    state.videoResources.forEach { resource ->
        SubItemRow(
            label = resource.name,
            icon = Icons.Filled.Videocam,
            selected = state.selectedTab == LessonTab.VIDEO &&
                isResourceSelected(state.videoResources, resource, state.selectedVideoResourceId),
            progress = progress?.video,
            onClick = { actions.onVideoResourceSelected(resource.uid) },
        )
    }
    // Every experiment row carries the fixed label "Activity Simulation" and the shared experiment
    // progress; rows differ only in order and in the uid passed on click.
    state.experimentResources.forEach { resource ->
        SubItemRow(
            label = "Activity Simulation",
            icon = Icons.Filled.Science,
            selected = state.selectedTab == LessonTab.ACTIVITY &&
                isResourceSelected(state.experimentResources, resource, state.selectedActivityResourceId),
            progress = progress?.experiment,
            onClick = { actions.onActivityResourceSelected(resource.uid) },
        )
    }
    // The quiz row appears only when the state holds at least one question, whereas the notes row
    // is always drawn.
    if (state.questions.isNotEmpty()) {
        SubItemRow(
            label = "Quiz",
            icon = Icons.Filled.Quiz,
            selected = state.selectedTab == LessonTab.QUIZ,
            progress = progress?.quiz,
            onClick = actions.onQuizSelected,
        )
    }
}

/**
 * Whether [resource] matches [selectedId]. When no resource has been explicitly selected yet, the
 * first listed resource is treated as the default selection.
 */
private fun isResourceSelected(
    resourcesOfType: List<Resource>,
    resource: Resource,
    selectedId: String?,
): Boolean = if (selectedId != null) selectedId == resource.uid else resource.uid == resourcesOfType.firstOrNull()?.uid

/** A chapter row: book glyph, ellipsized name, and an expand chevron that rotates with state. */
@Composable
private fun ChapterRow(
    chapter: Chapter,
    expanded: Boolean,
    onClick: () -> Unit,
) {
    // Animates between 0 and 180 degrees, flipping the downward chevron to point up while
    // expanded; the label names the animation for tooling.
    val chevronRotation by animateFloatAsState(targetValue = if (expanded) 180f else 0f, label = "chapterChevron")
    // The whole row calls onClick whether it is collapsed or expanded; whether a second tap closes
    // the chapter is up to the handler of onChapterSelected.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(EkimaCorners.card),
        color = if (expanded) {
            // This 0.14 tint sits over the enclosing block's 0.05 tint, so the header reads darker
            // than the sub-items below it.
            MaterialTheme.colorScheme.primary.copy(alpha = 0.14f)
        } else {
            MaterialTheme.colorScheme.surfaceVariant
        },
    ) {
        Row(
            modifier = Modifier.padding(horizontal = EkimaSpacing.md, vertical = EkimaSpacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.MenuBook,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (expanded) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
            )
            // Kept to one ellipsized line so that a long chapter name cannot push the chevron out
            // of the row.
            Text(
                text = chapter.name,
                modifier = Modifier.weight(1f).padding(horizontal = EkimaSpacing.md),
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Icon(
                imageVector = Icons.Filled.ExpandMore,
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .rotate(chevronRotation),
                tint = if (expanded) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
            )
        }
    }
}

/**
 * A content sub-item row: an icon, an ellipsized label, and a per-type completion check on the
 * right.
 */
@Composable
private fun SubItemRow(
    label: String,
    icon: ImageVector,
    selected: Boolean,
    progress: Int?,
    onClick: () -> Unit,
) {
    // Modifier order matters here. The first padding indents the row before clip and background,
    // so the highlight and click ripple are inset under the chapter glyph. The padding after
    // clickable sits inside the tap target, enlarging it along with the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = EkimaSpacing.xl, end = EkimaSpacing.xs)
            .clip(RoundedCornerShape(EkimaCorners.control))
            .background(if (selected) MaterialTheme.colorScheme.surface else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = EkimaSpacing.md, vertical = EkimaSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Selection is signalled twice, by the primary icon tint and by the surface-colored
        // background set above.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (selected) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
        )
        Text(
            text = label,
            modifier = Modifier.weight(1f).padding(horizontal = EkimaSpacing.md),
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Trails the label; for a null progress it draws nothing.
        ProgressCheckmark(progress = progress)
    }
}

/**
 * The per-type completion check, to the right of a content sub-item. Nothing is drawn when
 * [progress] is null. Below [PROGRESS_GREEN_THRESHOLD] the check is a neutral gray drawn fully
 * opaque; at or above it the check is green with an alpha of progress / 100, clamped to 0..1.
 */
@Composable
private fun ProgressCheckmark(progress: Int?) {
    // Returning early from the composable emits no icon, so the row reserves no space for it.
    progress ?: return
    val greenGlow = progress >= PROGRESS_GREEN_THRESHOLD
    // Example: 55 gives alpha 0.55 and 150 clamps to 1. A negative value clamps to 0 but falls
    // below the threshold, where the alpha is not applied.
    val checkmarkAlpha = (progress / 100f).coerceIn(0f, 1f)
    // Below the threshold the gray check keeps alpha 1 whatever the progress, so 0 and 19 look the
    // same.
    Icon(
        imageVector = Icons.Filled.CheckCircle,
        contentDescription = null,
        modifier = Modifier
            .size(20.dp)
            .alpha(if (greenGlow) checkmarkAlpha else 1f),
        tint = if (greenGlow) ekimaSuccess else MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
