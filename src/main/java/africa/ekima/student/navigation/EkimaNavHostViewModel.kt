/*
 * Shares the session manager's auth state flow for navigation and, for as long as the view model's
 * scope lives, drives gamification updates from that same flow.
 */
package africa.ekima.student.navigation

import africa.ekima.student.core.data.gamification.GamificationManager
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.core.data.session.AuthState

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class EkimaNavHostViewModel(
    authSessionManager: AuthSessionManager,
    private val gamificationManager: GamificationManager,
) : ViewModel() {

    val authState: StateFlow<AuthState> = authSessionManager.authState

    init {
        // Check badges for a signed-in user, clear gamification state otherwise.
        viewModelScope.launch {
            // collectLatest cancels an unfinished badge check or reset when a newer auth state
            // arrives, so only the latest state's work completes.
            authState.collectLatest { state ->
                if (state is AuthState.Authenticated) {
                    gamificationManager.checkBadges(state.user.uid)
                } else {
                    gamificationManager.reset()
                }
            }
        }
    }
}
