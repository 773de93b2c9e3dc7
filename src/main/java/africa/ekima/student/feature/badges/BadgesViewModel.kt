/*
 * Loads the signed-in user's badges into an observable screen state, then asks the gamification
 * manager to check badges for that user. Loading starts as soon as the model is created and runs
 * again on retry. Each run reads the current auth state once, marks the state as loading and
 * fetches in the model's coroutine scope. It then either replaces the badge list or sets a message
 * the user can read.
 */
package africa.ekima.student.feature.badges

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.gamification.GamificationManager
import africa.ekima.student.core.data.repository.BadgeRepository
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

class BadgesViewModel(
    private val badgeRepository: BadgeRepository,
    private val gamificationManager: GamificationManager,
    private val authSessionManager: AuthSessionManager,
) : ViewModel() {

    private val _uiState = MutableStateFlow(BadgesUiState())
    val uiState: StateFlow<BadgesUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun retry() {
        load()
    }

    private fun load() {
        // Any state other than Authenticated gives a null uid, as does a missing user, and the run
        // then ends with the fallback error without fetching.
        val uid = (authSessionManager.authState.value as? AuthState.Authenticated)?.user?.uid
        if (uid == null) {
            _uiState.update { it.copy(isLoading = false, errorMessage = "Couldn't load your badges.") }
            return
        }
        // Clears any earlier error so that a retry starts from a clean loading state.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = badgeRepository.getAll(uid)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isLoading = false, badges = result.data)
                }

                is AppResult.Failure -> _uiState.update {
                    // The earlier badge list is kept, so a failed retry shows the old badges next
                    // to the error.
                    it.copy(
                        isLoading = false,
                        errorMessage = result.error.toUserMessage("Couldn't load your badges."),
                    )
                }
            }
            // This runs after both success and failure, but never when no user is signed in.
            gamificationManager.checkBadges(uid)
        }
    }
}
