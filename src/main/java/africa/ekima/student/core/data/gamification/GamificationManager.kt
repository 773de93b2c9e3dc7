package africa.ekima.student.core.data.gamification

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.BadgeRepository
import africa.ekima.student.core.data.repository.SpinWheelRepository
import africa.ekima.student.core.model.Badge
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Owns gamification state shared across the student flow:
 * - The currently-presented badge (popup queue)
 * - The "spin wheel" reward eligibility prompt after a result > 80%
 */
class GamificationManager(
    private val badgeRepository: BadgeRepository,
    private val spinWheelRepository: SpinWheelRepository,
) {
    private val badgeQueue = ArrayDeque<Badge>()
    private val acceptedThisSession = mutableSetOf<String>()

    private val _activeBadge = MutableStateFlow<Badge?>(null)
    val activeBadge: StateFlow<Badge?> = _activeBadge.asStateFlow()

    private val _spinPromptVisible = MutableStateFlow(false)
    val spinPromptVisible: StateFlow<Boolean> = _spinPromptVisible.asStateFlow()

    /** Pull the latest badge list from the backend, queue anything not yet acknowledged. */
    suspend fun checkBadges(userId: String) {
        val result = badgeRepository.getAll(userId)
        if (result !is AppResult.Success) return
        // Skips badges already queued, on screen or accepted earlier this session, so repeated
        // checks never show a badge twice.
        val pending = result.data.filter { badge ->
            badge.needsAcceptance &&
                badgeQueue.none { it.uid == badge.uid } &&
                _activeBadge.value?.uid != badge.uid &&
                badge.uid !in acceptedThisSession
        }
        badgeQueue.addAll(pending)
        showNextBadge()
    }

    private fun showNextBadge() {
        // Only one badge is shown at a time; the rest wait in queue order.
        if (_activeBadge.value != null) return
        _activeBadge.value = badgeQueue.removeFirstOrNull()
    }

    /** Mark the active badge accepted on the server, advance queue. */
    suspend fun acceptActiveBadge() {
        val badge = _activeBadge.value ?: return
        // Remembered locally so a later fetch that still reports the old status does not requeue
        // it; a failed accept is not, so the next check shows it again.
        if (badgeRepository.accept(badge.uid) is AppResult.Success) acceptedThisSession += badge.uid
        _activeBadge.value = null
        showNextBadge()
    }

    /**
     * Dismissing does not accept, so the badge may be queued again on the next check.
     */
    fun dismissActiveBadge() {
        _activeBadge.value = null
        showNextBadge()
    }

    /** Decide whether to prompt the spin wheel (>80%, ≥24h since last reward). */
    suspend fun checkSpinEligibility(scorePercent: Float) {
        // Exactly 80% does not qualify; the score must be strictly above it.
        if (scorePercent <= 80f) {
            _spinPromptVisible.value = false
            return
        }
        val last = (spinWheelRepository.getPrevReward() as? AppResult.Success)?.data?.createdAt
        // No previous reward, or a failed lookup, makes the student eligible.
        val eligible = last == null || hoursSince(last) >= 24.0
        _spinPromptVisible.value = eligible
    }

    fun dismissSpinPrompt() {
        _spinPromptVisible.value = false
    }

    suspend fun submitSpinReward(coin: Int? = null, gem: Int? = null, other: String? = null) {
        spinWheelRepository.submitReward(coin, gem, other)
        _spinPromptVisible.value = false
    }

    /** Reset all transient state. */
    fun reset() {
        badgeQueue.clear()
        acceptedThisSession.clear()
        _activeBadge.value = null
        _spinPromptVisible.value = false
    }

    private fun hoursSince(isoTimestamp: String): Double {
        // An unparseable timestamp counts as infinitely old, so a malformed last reward never
        // blocks the spin prompt.
        val parsed = runCatching { Instant.parse(isoTimestamp) }.getOrNull() ?: return Double.MAX_VALUE
        val elapsed = Clock.System.now().toEpochMilliseconds() - parsed.toEpochMilliseconds()
        // Milliseconds to hours: 86,400,000 ms / 3,600,000 = 24.0, exactly the eligibility
        // threshold.
        return elapsed / (1000.0 * 60 * 60)
    }

    /**
     * Case-insensitive; any status outside these four, including an unknown one, needs acceptance.
     */
    private val Badge.needsAcceptance: Boolean
        get() = status.lowercase() !in setOf("received", "seen", "accepted", "read")
}
