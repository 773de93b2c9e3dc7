/*
 * Drives a lesson screen for one topic by loading the topic and its chapters in parallel and
 * publishing everything through one StateFlow of LessonUiState. Whenever a chapter becomes
 * selected, independent coroutines mark it read, fetch its resources, questions and saved
 * progress, and start a three-second timer that records notes progress. Video, activity and quiz
 * events send progress updates to the repository. Each reply is applied only if its chapter is
 * still the selected one, so late replies for a chapter the user has left are discarded.
 */
package africa.ekima.student.feature.lesson

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.gamification.GamificationManager
import africa.ekima.student.core.data.repository.ChapterRepository
import africa.ekima.student.core.data.repository.ProgressRepository
import africa.ekima.student.core.data.repository.QuestionRepository
import africa.ekima.student.core.data.repository.TopicRepository
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.core.data.session.AuthState
import africa.ekima.student.core.model.Chapter
import africa.ekima.student.core.model.Progress
import africa.ekima.student.core.ui.error.toUserMessage

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlin.math.roundToInt

import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class LessonViewModel(
    savedStateHandle: SavedStateHandle,
    private val topicRepository: TopicRepository,
    private val chapterRepository: ChapterRepository,
    private val progressRepository: ProgressRepository,
    private val questionRepository: QuestionRepository,
    private val gamificationManager: GamificationManager,
    private val authSessionManager: AuthSessionManager,
) : ViewModel() {

    /**
     * checkNotNull throws if the "conceptId" entry is missing. The value is used as the topic id
     * for both the topic and chapter loads.
     */
    private val topicId: String = checkNotNull(savedStateHandle["conceptId"])

    private val _uiState = MutableStateFlow(LessonUiState())
    val uiState: StateFlow<LessonUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun retry() {
        // Puts the screen back into loading with no error before reloading; load clears isLoading
        // again when both requests finish.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        load()
    }

    fun onChapterSelected(index: Int) {
        // Re-selecting the current chapter is ignored, so its loads and dwell timer are not
        // restarted.
        if (index == _uiState.value.selectedChapterIndex) return
        lastReportedVideoPercent = 0  // reset so each chapter reports its own watch progress
        // Per-chapter data is cleared before the new loads start, so the previous chapter's
        // resources, questions and progress never show under the new one while replies are
        // pending.
        _uiState.update {
            it.copy(
                selectedChapterIndex = index,
                selectedVideoResourceId = null,
                selectedActivityResourceId = null,
                resources = emptyList(),
                selectedChapterProgress = null,
                questions = emptyList(),
            )
        }
        // Reads the state after the update so the chapter at the new index is opened; if the state
        // has no selected chapter, nothing is loaded.
        _uiState.value.selectedChapter?.let { onChapterOpened(it) }
    }

    fun onNavOpen() = _uiState.update { it.copy(isNavOpen = true) }

    fun onNavClose() = _uiState.update { it.copy(isNavOpen = false) }

    fun onTabSelected(tab: LessonTab) = _uiState.update { it.copy(selectedTab = tab, isNavOpen = false) }

    fun onVideoResourceSelected(resourceId: String) =
        _uiState.update {
            it.copy(selectedVideoResourceId = resourceId, selectedTab = LessonTab.VIDEO, isNavOpen = false)
        }

    fun onActivityResourceSelected(resourceId: String) =
        _uiState.update {
            it.copy(selectedActivityResourceId = resourceId, selectedTab = LessonTab.ACTIVITY, isNavOpen = false)
        }

    // Only increases are reported; 100 % is always reported.
    private var lastReportedVideoPercent = 0

    fun onVideoWatchPercent(percent: Int) {
        val chapter = _uiState.value.selectedChapter ?: return
        val uid = chapter.uid
        // Example: after 40 has been sent, 30 or 40 is skipped and 55 is sent; 100 is sent every
        // time it arrives.
        if (percent <= lastReportedVideoPercent && percent != 100) return
        lastReportedVideoPercent = percent
        // The reply goes through applyChapterProgress, so it is dropped if the user has switched
        // chapters before it returns.
        viewModelScope.launch {
            applyChapterProgress(
                uid,
                progressRepository.updateChapterProgress(chapterId = uid, video = percent),
            )
        }
    }

    fun onActivityLoaded() {
        val chapter = _uiState.value.selectedChapter ?: return
        val uid = chapter.uid
        // Unlike video progress, nothing is deduplicated here; each call sends experiment = 100
        // again.
        viewModelScope.launch {
            applyChapterProgress(
                uid,
                progressRepository.updateChapterProgress(chapterId = uid, experiment = 100),
            )
        }
    }

    // Reports the rounded quiz score as chapter progress, then checks badges (on a perfect score)
    // and spin eligibility.
    fun onQuizCompleted(scorePercent: Float) {
        val chapter = _uiState.value.selectedChapter ?: return
        val uid = chapter.uid
        viewModelScope.launch {
            applyChapterProgress(
                uid,
                progressRepository.updateChapterProgress(
                    chapterId = uid,
                    quiz = scorePercent.roundToInt(),
                ),
            )
        }
        val userId = (authSessionManager.authState.value as? AuthState.Authenticated)?.user?.uid
        // Badges need exactly 100f. A score of 99.6 is stored as quiz progress 100 after rounding,
        // but skips the badge check. A signed-out user never triggers it.
        if (userId != null && scorePercent == 100f) {
            viewModelScope.launch { gamificationManager.checkBadges(userId) }
        }
        // Runs for every completed quiz, signed in or not, and receives the unrounded score.
        viewModelScope.launch { gamificationManager.checkSpinEligibility(scorePercent) }
    }

    private fun load() {
        viewModelScope.launch {
            // Both requests run concurrently, and the state is written once, after both have
            // returned.
            coroutineScope {
                val topicResult = async { topicRepository.getDetail(topicId) }
                val chaptersResult = async { chapterRepository.getAll(topicId) }
                val topic = topicResult.await()
                val chapters = chaptersResult.await()
                // If only one request fails, that part keeps its previous value and no error is
                // shown. If both fail, the chapters' error message is used, with a fixed text as
                // fallback.
                val bothFailed = topic is AppResult.Failure && chapters is AppResult.Failure
                _uiState.update { state ->
                    state.copy(
                        topic = (topic as? AppResult.Success)?.data ?: state.topic,
                        // Shown in reverse of the repository order.
                        chapters = (chapters as? AppResult.Success)?.data?.asReversed()
                            ?: state.chapters,
                        isLoading = false,
                        errorMessage = if (bothFailed) {
                            (chapters as? AppResult.Failure)?.error?.toUserMessage()
                                ?: "Couldn't load this lesson."
                        } else {
                            null
                        },
                    )
                }
                // Opens whichever chapter the state now treats as selected. After a retry this
                // runs again and restarts that chapter's loads and timer.
                _uiState.value.selectedChapter?.let { onChapterOpened(it) }
            }
        }
    }

    private fun onChapterOpened(chapter: Chapter) {
        // These launches are independent; a failure in one leaves the others and existing state
        // untouched, and a result that comes once another chapter is selected is dropped.
        viewModelScope.launch { chapterRepository.markRead(chapter.uid) }

        viewModelScope.launch {
            // On failure the resources stay as the empty list set when the chapter was selected.
            when (
                val result = chapterRepository.getResources(
                    chapterId = chapter.uid,
                )
            ) {
                is AppResult.Success -> updateIfSelected(chapter.uid) { it.copy(resources = result.data) }
                is AppResult.Failure -> Unit
            }
        }

        viewModelScope.launch {
            when (val result = questionRepository.getAll(chapter.uid)) {
                is AppResult.Success -> updateIfSelected(chapter.uid) { it.copy(questions = result.data) }
                is AppResult.Failure -> Unit
            }
        }

        // Loads the stored progress for the chapter. A later update from the timer or a watch
        // event can overwrite it in state.
        viewModelScope.launch {
            applyChapterProgress(chapter.uid, progressRepository.getChapterProgress(chapter.uid))
        }

        startNotesDwellTimer(chapter.uid)
    }

    // Marks the chapter as viewed once it has stayed open for 3 seconds.
    private var notesDwellJob: Job? = null

    private fun startNotesDwellTimer(chapterId: String) {
        // Only one timer exists at a time. Switching chapters within three seconds cancels the old
        // one, so notes progress is recorded only for a chapter that stays selected that long.
        notesDwellJob?.cancel()
        notesDwellJob = viewModelScope.launch {
            delay(3000L)
            applyChapterProgress(
                chapterId,
                progressRepository.updateChapterProgress(chapterId = chapterId, notes = 100),
            )
        }
    }

    // Applies the progress only while the chapter it belongs to is still selected.
    private fun applyChapterProgress(chapterId: String?, result: AppResult<Progress?>) {
        // Failures leave the current progress as it is. A success carrying null data clears the
        // shown progress.
        if (result is AppResult.Success) {
            updateIfSelected(chapterId) { it.copy(selectedChapterProgress = result.data) }
        }
    }

    // Changes the state only while the chapter a result belongs to is still selected.
    private fun updateIfSelected(chapterId: String?, change: (LessonUiState) -> LessonUiState) {
        // The check runs inside the update lambda, so it is made against the same state value that
        // gets replaced. A concurrent selection change cannot slip in between the check and the
        // write.
        _uiState.update { if (it.selectedChapter?.uid == chapterId) change(it) else it }
    }

}
