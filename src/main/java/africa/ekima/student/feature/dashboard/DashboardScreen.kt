/*
 * Renders the learner dashboard by reading state from the view model and showing one of four
 * outcomes: loading, error with retry, empty, or the home content. The home content stacks a
 * header, a search bar, an auto-advancing pager of recommended topics, a row of subjects, a row of
 * popular chapters and a fixed row of four tools. The three horizontal rows size their tiles from
 * one shared helper that reads the current window width class. The screen does no navigation
 * itself: every tap goes out through the callbacks that `DashboardScreen` receives, and the view
 * model is touched only for state and retry.
 */
package africa.ekima.student.feature.dashboard

import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.designsystem.theme.EkimaSubjectAccents
import africa.ekima.student.core.designsystem.theme.EkimaWindowWidthSizeClass
import africa.ekima.student.core.designsystem.theme.centeredContentWidth
import africa.ekima.student.core.designsystem.theme.ekimaCategoryAccents
import africa.ekima.student.core.designsystem.theme.ekimaPrimary
import africa.ekima.student.core.designsystem.theme.LocalWindowWidthSizeClass
import africa.ekima.student.core.model.Chapter
import africa.ekima.student.core.model.Subject
import africa.ekima.student.core.model.Topic
import africa.ekima.student.core.ui.state.EmptyContent
import africa.ekima.student.core.ui.state.ErrorContent
import africa.ekima.student.core.ui.state.LoadingContent
import africa.ekima.student.feature.dashboard.component.FeaturedLessonCard
import africa.ekima.student.feature.dashboard.component.LearnerHeader
import africa.ekima.student.feature.dashboard.component.LearningCard
import africa.ekima.student.feature.dashboard.component.QuickToolCard
import africa.ekima.student.feature.dashboard.component.SearchBar
import africa.ekima.student.feature.dashboard.component.SectionHeader
import africa.ekima.student.feature.dashboard.component.SubjectCard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.ViewInAr
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.delay
import org.koin.compose.viewmodel.koinViewModel

/** Auto-advance delay for the Continue Learning hero banner. */
private const val AUTO_ADVANCE_DELAY_MS = 6_000L

/**
 * Learner home: welcome header, search, the Continue-learning hero, the
 * "My Subjects" row, the Popular-Concepts row, and Learning Tools. Loading,
 * error and empty states are shown before the home content.
 */
@Composable
fun DashboardScreen(
    modifier: Modifier = Modifier,
    onOpenTopic: (subjectId: String, topicId: String) -> Unit = { _, _ -> },
    onBrowseLearning: () -> Unit = {},
    onOpenSubject: (Subject) -> Unit = {},
    onBrowseResources: () -> Unit = {},
    viewModel: DashboardViewModel = koinViewModel(),
) {
    // The state is collected with lifecycle awareness, and each new value emitted by the view
    // model recomposes the `when` below.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The branch order sets priority: a state that is loading and also has an error or no content
    // shows the loading view, and an error beats the empty check.
    when {
        state.isLoading -> LoadingContent(modifier)

        // `state` is a delegated property, so the null check above does not smart-cast
        // `errorMessage`; `orEmpty()` turns it into a plain String for `ErrorContent`.
        state.errorMessage != null -> ErrorContent(
            message = state.errorMessage.orEmpty(),
            modifier = modifier,
            onRetry = viewModel::retry,
        )

        // The empty view is reached only when the state is neither loading nor failed.
        state.isEmpty -> EmptyContent(message = "Nothing to show yet.", modifier = modifier)

        else -> LearnerHomeScreen(
            state = state,
            onOpenTopic = onOpenTopic,
            onBrowseLearning = onBrowseLearning,
            onOpenSubject = onOpenSubject,
            onBrowseResources = onBrowseResources,
            modifier = modifier,
        )
    }
}

/**
 * The sections appear in a fixed order. Each data-backed section, header included, is left out
 * entirely when its list is empty, while Learning Tools always shows.
 */
@Composable
private fun LearnerHomeScreen(
    state: DashboardUiState,
    onOpenTopic: (subjectId: String, topicId: String) -> Unit,
    onBrowseLearning: () -> Unit,
    onOpenSubject: (Subject) -> Unit,
    onBrowseResources: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // `verticalScroll` wraps the whole column so every section scrolls as one page. The bottom
    // padding comes after it in the chain, so it becomes part of the scrolled content and the last
    // row can scroll clear of the edge.
    Column(
        modifier =
        modifier.fillMaxSize().verticalScroll(rememberScrollState()).centeredContentWidth()
            .padding(bottom = EkimaSpacing.xxl),
    ) {
        LearnerHeader(firstName = state.firstName, avatarUrl = state.avatarUrl, modifier = Modifier.padding(EkimaSpacing.base))

        // Tapping the search bar opens the learning browser.
        SearchBar(onClick = onBrowseLearning, modifier = Modifier.padding(horizontal = EkimaSpacing.base))

        // Only the first five recommended topics reach the pager, so it always has between one and
        // five pages when shown.
        if (state.recommendedTopics.isNotEmpty()) {
            // A topic with a null subject still navigates, using the literal subject id "unknown".
            ContinueLearningHero(
                topics = state.recommendedTopics.take(5),
                onClick = { topic -> onOpenTopic((topic.subject ?: "unknown"), topic.uid) },
                modifier = Modifier.padding(horizontal = EkimaSpacing.base).padding(top = EkimaSpacing.lg),
            )
        }

        // The header and its row are gated together, so "See all" never appears above an empty
        // row.
        if (state.subjects.isNotEmpty()) {
            SectionHeader(
                title = "My Subjects",
                onSeeAll = onBrowseLearning,
                modifier = Modifier.padding(horizontal = EkimaSpacing.base).padding(top = EkimaSpacing.xxl),
            )
            SubjectSection(
                subjects = state.subjects,
                onClick = onOpenSubject,
                modifier = Modifier.padding(top = EkimaSpacing.md),
            )
        }

        if (state.popularConcepts.isNotEmpty()) {
            SectionHeader(
                title = "Popular Concepts",
                onSeeAll = onBrowseLearning,
                modifier = Modifier.padding(horizontal = EkimaSpacing.base).padding(top = EkimaSpacing.xxl),
            )
            // Chapters open as topics. The subject falls back to "unknown", and the topic id falls
            // back to the chapter's own uid. For example, a chapter with uid "c7" and null topicId
            // opens topic "c7".
            PopularConceptsSection(
                chapters = state.popularConcepts,
                onClick = { chapter ->
                    onOpenTopic(
                        (chapter.subject ?: "unknown"),
                        (chapter.topicId ?: chapter.uid),
                    )
                },
                modifier = Modifier.padding(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.md),
            )
        }

        // This section does not depend on `state`, so it appears even when every other list is
        // empty.
        SectionHeader(title = "Learning Tools", modifier = Modifier.padding(horizontal = EkimaSpacing.base).padding(top = EkimaSpacing.xxl))
        LearningToolsSection(
            onBrowseLearning = onBrowseLearning,
            onBrowseResources = onBrowseResources,
            modifier = Modifier.padding(top = EkimaSpacing.md),
        )
    }
}

/**
 * Width fraction of a single tile in a horizontal row: [compactCount] tiles
 * fit on a compact window, one more on medium and two more on expanded.
 */
@Composable
private fun visibleTileFraction(compactCount: Int): Float {
    // The count of extra tiles grows with the window width class, and any other class counts as
    // compact.
    val extra = when (LocalWindowWidthSizeClass.current) {
        EkimaWindowWidthSizeClass.Expanded -> 2
        EkimaWindowWidthSizeClass.Medium -> 1
        else -> 0
    }
    // Worked numbers: `compactCount` 3 gives 1/3 on compact, 1/4 on medium and 1/5 on expanded;
    // `compactCount` 2 gives 1/2, 1/3 and 1/4. The fraction is applied to the list's own width,
    // and the spacing between tiles is not subtracted.
    return 1f / (compactCount + extra)
}

@Composable
private fun SubjectSection(
    subjects: List<Subject>,
    onClick: (Subject) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Three subject tiles fit across a compact window.
    val tileFraction = visibleTileFraction(compactCount = 3)
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = EkimaSpacing.base),
        horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
    ) {
        // Items are keyed by uid so a tile keeps its identity when the list changes; lazy lists
        // require these keys to be unique. The index is forwarded only to pick the accent colour.
        itemsIndexed(subjects, key = { _, subject -> subject.uid }) { index, subject ->
            SubjectItem(subjects, index, subject, tileFraction, onClick)
        }
    }
}

/**
 * **Continue Learning** hero — a swipeable card row of the learner's
 * recommended topics that auto-advances every 6 seconds, with page dots
 * below when there is more than one topic.
 */
@Composable
private fun ContinueLearningHero(
    topics: List<Topic>,
    onClick: (Topic) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The page count is a lambda that reads `topics.size`, so the pager follows the current list
    // length.
    val pagerState = rememberPagerState(pageCount = { topics.size })

    // Auto-advance to the next page, wrapping around after the last one.
    if (topics.size > 1) {
        // Keying on the topic count restarts the timer when the count changes. If the count drops
        // to one, the effect leaves composition and its loop is cancelled.
        LaunchedEffect(topics.size) {
            while (true) {
                delay(AUTO_ADVANCE_DELAY_MS)
                // `currentPage` is read after the delay, so a manual swipe becomes the new
                // starting point. With three topics on page 2, (2 + 1) % 3 = 0 wraps back to the
                // first card.
                val next = (pagerState.currentPage + 1) % topics.size
                // This call suspends until the animation ends, so each six-second wait starts
                // after the previous scroll. The loop stops only when the effect is cancelled.
                pagerState.animateScrollToPage(next)
            }
        }
    }

    Column(modifier = modifier) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
        ) { page ->
            val topic = topics[page]
            // The subtitle joins whichever of subject and level are non-null. When both are null
            // the joined string is empty and becomes null, so the card receives no subtitle.
            val subtitle =
                listOfNotNull(topic.subject, topic.level)
                    .joinToString(" • ")
                    .takeIf { it.isNotBlank() }
            FeaturedLessonCard(
                title = topic.name,
                subtitle = subtitle,
                imageUrl = topic.thumbnail,
                onClick = { onClick(topic) },
            )
        }
        if (topics.size > 1) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = EkimaSpacing.sm),
                horizontalArrangement = Arrangement.Center,
            ) {
                // One dot is drawn per topic. The dot for the current page is larger and fully
                // opaque, and because `currentPage` is read here the dots follow swipes and
                // auto-advance.
                repeat(topics.size) { i ->
                    val selected = pagerState.currentPage == i
                    Box(
                        modifier =
                            Modifier.padding(horizontal = 3.dp)
                                .size(if (selected) 8.dp else 6.dp)
                                .clip(CircleShape)
                                .background(if (selected) ekimaPrimary else ekimaPrimary.copy(alpha = 0.25f)),
                    )
                }
            }
        }
    }
}

/**
 * Popular concepts as chapter cards in a horizontally scrollable row;
 * tapping one opens its topic. Fewer visible tiles than subjects — set by
 * `compactCount` below; see [visibleTileFraction].
 */
@Composable
private fun PopularConceptsSection(
    chapters: List<Chapter>,
    onClick: (Chapter) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Chapter cards are wider than subject tiles: two fit across a compact window.
    val tileFraction = visibleTileFraction(compactCount = 2)
    // Unlike the other rows, this one has no content padding. Its horizontal inset comes from the
    // caller's modifier, which narrows the viewport itself, so cards are clipped at the inset
    // edge.
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
    ) {
        // Items are keyed by chapter uid, which must be unique within the list.
        items(chapters, key = { it.uid }) { chapter ->
            ChapterItem(chapters, chapter, tileFraction, onClick)
        }
    }
}

/**
 * 4 tools in a horizontally scrollable row. Quizzes and Notes both route to
 * [onBrowseLearning]; 3D Models and Virtual Labs route to [onBrowseResources].
 */
@Composable
private fun LearningToolsSection(
    onBrowseLearning: () -> Unit,
    onBrowseResources: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The tools take accents 3 down to 0 from the category palette, so that palette must hold at
    // least four colours or indexing fails. The list is rebuilt on every recomposition of this
    // function.
    val tools = listOf(
        QuickTool(
            title = "Quizzes",
            subtitle = "Test your skills",
            icon = Icons.Filled.Quiz,
            accent = ekimaCategoryAccents[3],
            onClick = onBrowseLearning,
        ),
        QuickTool(
            title = "Notes",
            subtitle = "Quick revision",
            icon = Icons.Filled.Description,
            accent = ekimaCategoryAccents[2],
            onClick = onBrowseLearning,
        ),
        QuickTool(
            title = "3D Models",
            subtitle = "Explore in 3D",
            icon = Icons.Filled.ViewInAr,
            accent = ekimaCategoryAccents[1],
            onClick = onBrowseResources,
        ),
        QuickTool(
            title = "Virtual Labs",
            subtitle = "Learn by doing",
            icon = Icons.Filled.Science,
            accent = ekimaCategoryAccents[0],
            onClick = onBrowseResources,
        ),
    )
    val tileFraction = visibleTileFraction(compactCount = 3)
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = EkimaSpacing.base),
        horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
    ) {
        // Items are keyed by title, which works because the four titles differ.
        items(tools, key = { it.title }) { tool ->
            ToolItem(tools, tool, tileFraction)
        }
    }
}

/**
 * Each subject tile's click lambda is remembered against `onClick` and the subject, so the card
 * receives the same instance across recompositions until either of those changes.
 */
@Composable
private fun LazyItemScope.SubjectItem(
    subjects: List<Subject>,
    index: Int,
    subject: Subject,
    tileFraction: Float,
    onClick: (Subject) -> Unit,
) {
    // The accent cycles through the palette by position, so neighbouring subjects differ.
    SubjectCard(
        name = subject.name,
        accentColor = EkimaSubjectAccents[index % EkimaSubjectAccents.size],
        onClick = remember(onClick, subject) { { onClick(subject) } },
        modifier = Modifier.fillParentMaxWidth(tileFraction),
    )
}

/**
 * The arguments are positional, so their order must match `LearningCard`'s parameters. The click
 * lambda is remembered per callback and chapter, the same way as for subject tiles.
 */
@Composable
private fun LazyItemScope.ChapterItem(
    chapters: List<Chapter>,
    chapter: Chapter,
    tileFraction: Float,
    onClick: (Chapter) -> Unit,
) {
    LearningCard(
        chapter.name,
        chapter.subject,
        chapter.level,
        chapter.thumbnail,
        remember(onClick, chapter) { { onClick(chapter) } },
        Modifier.fillParentMaxWidth(tileFraction),
    )
}

/**
 * The tool's own `onClick` is passed through unchanged, with no per-item lambda to remember, and
 * the tile width comes from the shared fraction.
 */
@Composable
private fun LazyItemScope.ToolItem(tools: List<QuickTool>, tool: QuickTool, tileFraction: Float) {
    QuickToolCard(
        title = tool.title,
        subtitle = tool.subtitle,
        icon = tool.icon,
        accentColor = tool.accent,
        onClick = tool.onClick,
        modifier = Modifier.fillParentMaxWidth(tileFraction),
    )
}
