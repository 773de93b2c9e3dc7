/*
 * Shows one lesson and keeps all of its state in the view model. The screen collects the view
 * model's UI state and lets the Scaffold choose among loading, error, empty and the lesson
 * workspace. The workspace picks one tab's content from the selected tab and stacks the chapter
 * navigation drawer over it. User events flow back through action holders built from view model
 * method references, so none of these composables keeps its own state. The top bar title comes
 * from the topic's subject and a location label that depends on the tab.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package africa.ekima.student.feature.lesson

import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.designsystem.theme.centeredContentWidth
import africa.ekima.student.core.model.Chapter
import africa.ekima.student.core.model.Resource
import africa.ekima.student.core.ui.content.ContentRenderer
import africa.ekima.student.core.ui.content.LessonContent
import africa.ekima.student.core.ui.state.EmptyContent
import africa.ekima.student.core.ui.state.ErrorContent
import africa.ekima.student.core.ui.state.LoadingContent
import africa.ekima.student.feature.quiz.QuizTab
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

/** Lesson screen: a top bar with breadcrumb, back and chapter-navigation buttons over a workspace showing the selected chapter's notes, video, activity or quiz. */
@Composable
fun LessonScreen(
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    viewModel: LessonViewModel = koinViewModel(),
) {
    // Collection follows the lifecycle, so updates arrive only while the screen is active, and
    // each new state recomposes everything below.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { LessonBreadcrumb(state) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    if (state.chapters.isNotEmpty()) {
                        // The menu button only appears when there are chapters to list; pressing
                        // it just notifies the view model, and the drawer reads the result from
                        // state.
                        IconButton(onClick = viewModel::onNavOpen) {
                            Icon(Icons.Filled.Menu, contentDescription = "Chapter navigation")
                        }
                    }
                },
            )
        },
    ) { padding ->
        when {
            // Branch order sets priority: loading beats error and error beats empty, so a state
            // that is both loading and failed shows the spinner.
            state.isLoading -> LoadingContent(modifier = Modifier.padding(padding))
            // The branch already rules out null, and orEmpty only turns the nullable value into
            // the non-null String the parameter needs.
            state.errorMessage != null -> ErrorContent(
                message = state.errorMessage.orEmpty(),
                onRetry = viewModel::retry,
                modifier = Modifier.padding(padding),
            )
            state.isEmpty -> EmptyContent("This lesson isn't available yet.", Modifier.padding(padding))
            else -> LessonWorkspace(
                state = state,
                actions = LessonWorkspaceActions(
                    onChapterSelected = viewModel::onChapterSelected,
                    onTabSelected = viewModel::onTabSelected,
                    onVideoResourceSelected = viewModel::onVideoResourceSelected,
                    onActivityResourceSelected = viewModel::onActivityResourceSelected,
                    onNavClose = viewModel::onNavClose,
                    onVideoWatchPercent = viewModel::onVideoWatchPercent,
                    onActivityLoaded = viewModel::onActivityLoaded,
                    onQuizCompleted = viewModel::onQuizCompleted,
                ),
                modifier = Modifier.padding(padding),
            )
        }
    }
}

@Composable
private fun LessonBreadcrumb(uiState: LessonUiState) {
    // Missing parts are dropped, so subject "Math" with label "Fractions" gives "Math ›
    // Fractions", a lone part shows by itself, and with no parts the empty join falls back to
    // "Lesson".
    val parts = listOfNotNull(uiState.topic?.subject, uiState.currentLocationLabel())
    Text(
        text = parts.joinToString(" › ").ifBlank { "Lesson" },
        style = MaterialTheme.typography.titleMedium,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * Video and activity prefer the selected resource's name and fall back to the chapter name. If the
 * tab's branch yields null, the topic name is used, so a video tab with no resource and no chapter
 * shows the topic.
 */
private fun LessonUiState.currentLocationLabel(): String? =
    when (selectedTab) {
        LessonTab.NOTES -> selectedChapter?.name
        LessonTab.VIDEO -> selectedVideoResource?.name ?: selectedChapter?.name
        LessonTab.ACTIVITY -> selectedActivityResource?.name ?: selectedChapter?.name
        LessonTab.QUIZ -> selectedChapter?.name
    } ?: topic?.name

@Composable
private fun LessonWorkspace(
    state: LessonUiState,
    actions: LessonWorkspaceActions,
    modifier: Modifier = Modifier,
) {
    // The Box layers its children, so the drawer placed after the tab content is drawn above it.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Only the selected tab's content is composed, so switching tabs leaves the previous tab's
        // content composition.
        when (state.selectedTab) {
            LessonTab.NOTES -> NotesTab(state.selectedChapter)
            LessonTab.VIDEO -> VideoTab(
                resource = state.selectedVideoResource,
                onWatchPercent = actions.onVideoWatchPercent,
            )
            LessonTab.ACTIVITY -> ActivityTab(
                resource = state.selectedActivityResource,
                onLoaded = actions.onActivityLoaded,
            )
            LessonTab.QUIZ -> QuizTab(
                questions = state.questions,
                onQuizCompleted = actions.onQuizCompleted,
                // Same width rule as notes.
                modifier = Modifier.fillMaxSize().centeredContentWidth(),
            )
        }
        // The drawer is composed for every tab. Its notes and quiz entries call onTabSelected with
        // a fixed tab. Video and activity entries pass the chosen resource to their own callbacks.
        ChapterNavigationDrawer(
            uiState = state,
            actions = ChapterNavigationActions(
                onChapterSelected = actions.onChapterSelected,
                onNotesSelected = { actions.onTabSelected(LessonTab.NOTES) },
                onVideoResourceSelected = actions.onVideoResourceSelected,
                onActivityResourceSelected = actions.onActivityResourceSelected,
                onQuizSelected = { actions.onTabSelected(LessonTab.QUIZ) },
                onClose = actions.onNavClose,
            ),
        )
    }
}

/** Notes: chapter content rendered as text by [ContentRenderer]. */
@Composable
private fun NotesTab(chapter: Chapter?) {
    val html = chapter?.content
    // A missing chapter, missing content and whitespace-only content all lead to the same empty
    // message.
    if (html.isNullOrBlank()) {
        EmptyContent(message = "No notes for this lesson yet.")
    } else {
        // Keep prose lines at a readable width.
        ContentRenderer(
            content = LessonContent.Text(html),
            modifier = Modifier.fillMaxSize().centeredContentWidth()
                .padding(EkimaSpacing.base),
        )
    }
}

/** Video tab via [ContentRenderer]; watch progress is reported through [onWatchPercent]. */
@Composable
private fun VideoTab(resource: Resource?, onWatchPercent: (Int) -> Unit) {
    if (resource == null) {
        EmptyContent(message = "No video for this lesson yet.")
    } else {
        // The resource's file is the video source, and the integer percentages reported by the
        // renderer go straight to the view model callback.
        ContentRenderer(
            content = LessonContent.Video(resource.file),
            modifier = Modifier.fillMaxSize(),
            onWatchPercent = onWatchPercent,
        )
    }
}

/** Activity / exercise tab: interactive web content rendered full size,
 * with [onLoaded] called once the page has loaded. */
@Composable
private fun ActivityTab(resource: Resource?, onLoaded: () -> Unit) {
    if (resource == null) {
        EmptyContent(message = "No activity for this lesson yet.")
    } else {
        // The resource's file is loaded as embedded web content, and the renderer decides when to
        // call onLoaded.
        ContentRenderer(
            content = LessonContent.WebEmbed(resource.file),
            modifier = Modifier.fillMaxSize(),
            onLoaded = onLoaded,
        )
    }
}
