/*
 * Holds the learning screen's state as a flow: topics, optionally narrowed by a "subject" value
 * from saved state, and recommended topics for a signed-in user. Loading starts at construction
 * and again on retry, while tab and query changes only copy new values into the state.
 */
package africa.ekima.student.feature.learning

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.StudentRepository
import africa.ekima.student.core.data.repository.TopicRepository
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.core.data.session.AuthState
import africa.ekima.student.core.ui.error.toUserMessage
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LearningViewModel(
    savedStateHandle: SavedStateHandle,
    private val topicRepository: TopicRepository,
    private val studentRepository: StudentRepository,
    private val authSessionManager: AuthSessionManager,
) : ViewModel() {
    private val subjectFilter = savedStateHandle.get<String>("subject")
    private val _uiState = MutableStateFlow(LearningUiState(subjectFilter = subjectFilter))
    val uiState: StateFlow<LearningUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun onTabSelected(tab: LearningTab) = _uiState.update { it.copy(selectedTab = tab) }

    fun onQueryChange(query: String) = _uiState.update { it.copy(query = query) }

    fun retry() {
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        load()
    }

    private fun load() {
        // The user id is read once, before launching, and if the session is not Authenticated no
        // recommendation request is made and earlier recommendations stay.
        val uid = (authSessionManager.authState.value as? AuthState.Authenticated)?.user?.uid
        viewModelScope.launch {
            // Both requests run in sequence inside one coroutine, so recommendations start only
            // after topics return.
            val topics = topicRepository.getAll(subject = subjectFilter)
            val recommended = uid?.let { studentRepository.getRecommendedTopics(it) }
            // A failed request keeps the previous list, and only a topics failure sets an error
            // message, while a topics success clears it.
            _uiState.update {
                it.copy(
                    isLoading = false,
                    topics = (topics as? AppResult.Success)?.data ?: it.topics,
                    recommendedTopics = (recommended as? AppResult.Success)?.data ?: it.recommendedTopics,
                    errorMessage = (topics as? AppResult.Failure)?.error?.toUserMessage("Couldn't load your subjects."),
                )
            }
        }
    }
}
