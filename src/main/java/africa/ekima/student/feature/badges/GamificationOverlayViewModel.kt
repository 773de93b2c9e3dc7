package africa.ekima.student.feature.badges

import africa.ekima.student.core.data.gamification.GamificationManager
import africa.ekima.student.core.model.Badge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Bridge between the [GamificationManager] (active badge + spin prompt) and the
 * [GamificationOverlay]: it exposes the manager's shared state and forwards the overlay's
 * user actions back into the manager.
 */
class GamificationOverlayViewModel(
    private val gamificationManager: GamificationManager,
) : ViewModel() {

    /**
     * Exposes the manager's flows directly, so every collector sees the same shared state.
     */
    val activeBadge: StateFlow<Badge?> = gamificationManager.activeBadge
    val spinPromptVisible: StateFlow<Boolean> = gamificationManager.spinPromptVisible

    /**
     * Accepting suspends, so it runs in viewModelScope and is dropped if the view model is cleared
     * first.
     */
    fun acceptBadge() {
        viewModelScope.launch { gamificationManager.acceptActiveBadge() }
    }

    fun dismissBadge() = gamificationManager.dismissActiveBadge()

    fun dismissSpinPrompt() = gamificationManager.dismissSpinPrompt()

    fun submitSpinReward(prize: SpinPrize) {
        viewModelScope.launch {
            when (prize.type) {
                PrizeType.COINS -> gamificationManager.submitSpinReward(coin = prize.volume)
                PrizeType.GEMS -> gamificationManager.submitSpinReward(gem = prize.volume)
                // Prizes other than coins or gems are sent as text, for example "Book x2".
                PrizeType.OTHER -> gamificationManager.submitSpinReward(other = "${prize.name} x${prize.volume}")
            }
        }
    }
}
