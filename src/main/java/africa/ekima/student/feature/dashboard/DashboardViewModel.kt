/*
 * Turns the auth session and three repositories into one dashboard screen state. At startup it
 * waits for a signed-in user, then `load` fills in the name and avatar straight away. It then runs
 * the stream, recommended-topic and popular-concept requests concurrently and merges all three
 * results in a single state update. `retry` resets the loading and error fields before calling
 * `load` again. Every write goes through `_uiState`, which is exposed read-only as `uiState`.
 */
package africa.ekima.student.feature.dashboard

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.ChapterRepository
import africa.ekima.student.core.data.repository.SchoolRepository
import africa.ekima.student.core.data.repository.StudentRepository
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.core.data.session.AuthState
import africa.ekima.student.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Backs the signed-in Learn dashboard.
 *
 * Loads the user's stream subjects, recommended topics and popular concepts in parallel
 * once [AuthSessionManager] reports [AuthState.Authenticated]. A section whose source fails
 * keeps its previous content; an error message is only shown when every source failed.
 */
class DashboardViewModel(
    private val studentRepository: StudentRepository,
    private val schoolRepository: SchoolRepository,
    private val chapterRepository: ChapterRepository,
    private val authSessionManager: AuthSessionManager,
) : ViewModel() {

    private val _uiState = MutableStateFlow(DashboardUiState())
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    init {
        // A session still being restored is waited for, so the first load runs once it is.
        viewModelScope.launch {
            // `first` suspends until an `Authenticated` value arrives and then stops collecting,
            // so a later sign-out or re-authentication does not reload by itself.
            authSessionManager.authState.first { it is AuthState.Authenticated }
            load()
        }
    }

    fun retry() {
        // Resetting these before `load` makes the screen show progress instead of the old message
        // while the requests run.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        load()
    }

    private fun load() {
        // Reads the current session value without suspending; if no user is authenticated, the
        // method returns and nothing is requested.
        val user = (authSessionManager.authState.value as? AuthState.Authenticated)?.user ?: return
        // Name and avatar come from the session user, so they appear before any request finishes.
        _uiState.update { it.copy(firstName = user.firstName, avatarUrl = user.image) }

        viewModelScope.launch {
            // `coroutineScope` makes the three `async` blocks children of this launch; if one
            // throws, the other two are cancelled and the state update below is skipped.
            coroutineScope {
                val streamDeferred = async {
                    // A null result here means no stream request was made.
                    val streamId = user.streamId ?: return@async null
                    schoolRepository.getStreamDetail(streamId)
                }
                val recommendedDeferred = async {
                    studentRepository.getRecommendedTopics(user.uid)
                }
                val popularDeferred = async {
                    chapterRepository.getPopular(10)
                }

                // The awaits run in order, but all three requests have already started, so the
                // wait is roughly that of the slowest one.
                val subjectsResult = streamDeferred.await()
                val recommendedResult = recommendedDeferred.await()
                val popularResult = popularDeferred.await()

                // A user without a stream counts as a failed subjects source here.
                val allFailed = (subjectsResult == null || subjectsResult is AppResult.Failure) &&
                    recommendedResult is AppResult.Failure &&
                    popularResult is AppResult.Failure
                _uiState.update {
                    // Example: subjects succeed while the other two fail. Subjects are replaced,
                    // the other lists keep their old values, `allFailed` is false and no message
                    // is set. When all three fail, the message comes from the recommended-topics
                    // failure.
                    it.copy(
                        isLoading = false,
                        subjects = (subjectsResult as? AppResult.Success)?.data?.subjects ?: it.subjects,
                        recommendedTopics = (recommendedResult as? AppResult.Success)?.data ?: it.recommendedTopics,
                        popularConcepts = (popularResult as? AppResult.Success)?.data ?: it.popularConcepts,
                        errorMessage = if (allFailed) {
                            ((recommendedResult as? AppResult.Failure)?.error?.toUserMessage()
                                ?: "Couldn't load your dashboard.")
                        } else {
                            null
                        },
                    )
                }
            }
        }
    }
}
