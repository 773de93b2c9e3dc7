/*
 * Fetches recent topics for the authenticated user at creation and on retry, and publishes them
 * through a read-only StateFlow of ProgressUiState. Choosing a subject only sets selectedSubject;
 * the filtering happens in the state's getters.
 */
package africa.ekima.student.feature.progress

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.ProgressRepository
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.core.data.session.AuthState
import africa.ekima.student.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the signed-in user's recent topics from the progress repository.
 */
class ProgressViewModel(
    private val progressRepository: ProgressRepository,
    private val authSessionManager: AuthSessionManager,
) : ViewModel() {
    private val _uiState = MutableStateFlow(ProgressUiState())
    val uiState: StateFlow<ProgressUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun retry() {
        // Shows loading again and clears the old error before reloading; topics from an earlier
        // success stay in the state.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        load()
    }

    fun onSubjectSelected(subject: String?) {
        _uiState.update { it.copy(selectedSubject = subject) }
    }

    private fun load() {
        // Reads the auth state once; if it is not Authenticated, uid is null and the load fails at
        // once without a request.
        val uid = (authSessionManager.authState.value as? AuthState.Authenticated)?.user?.uid
        if (uid == null) {
            _uiState.update { it.copy(isLoading = false, errorMessage = "Couldn't load your progress.") }
            return
        }
        // The request runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch {
            when (val result = progressRepository.getRecentTopics(uid)) {
                is AppResult.Success ->
                    _uiState.update { it.copy(isLoading = false, topics = result.data) }
                is AppResult.Failure ->
                    _uiState.update {
                        // The failure is turned into a user message, with the fixed text passed as
                        // the fallback.
                        it.copy(isLoading = false, errorMessage = result.error.toUserMessage("Couldn't load your progress."))
                    }
            }
        }
    }
}
