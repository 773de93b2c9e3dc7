/*
 * Unit tests for GamificationManager with in-memory fake repositories. The fakes read badges and
 * prevReward on each call and record every accepted badge uid in accepted. The tests change these
 * fields between calls to steer spin eligibility and the badge queue.
 */
package africa.ekima.student.core.data.gamification

import africa.ekima.student.core.common.error.AppError
import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.BadgeRepository
import africa.ekima.student.core.data.repository.SpinWheelRepository
import africa.ekima.student.core.model.Badge
import africa.ekima.student.core.model.PrevSpinReward
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import java.time.Instant

class GamificationManagerTest {
    private var badges = listOf<Badge>()
    private val accepted = mutableListOf<String>()
    private var prevReward: AppResult<PrevSpinReward> = AppResult.Success(PrevSpinReward(null, null))

    private val manager = GamificationManager(
        object : BadgeRepository {
            override suspend fun getAll(userId: String) = AppResult.Success(badges)
            override suspend fun accept(badgeUid: String): AppResult<Unit> = AppResult.Success(Unit).also { accepted += badgeUid }
        },
        object : SpinWheelRepository {
            override suspend fun submitReward(coin: Int?, gem: Int?, other: String?) = AppResult.Success(Unit)
            override suspend fun getPrevReward() = prevReward
        },
    )

    /**
     * Builds a previous reward dated the given number of hours before now, written in the ISO-8601
     * form that Instant.toString gives.
     */
    private fun rewardAgo(hours: Long) {
        prevReward = AppResult.Success(PrevSpinReward("3 Coins", Instant.now().minus(Duration.ofHours(hours)).toString()))
    }

    /**
     * Runs the eligibility check, then reads the prompt flag it sets.
     */
    private suspend fun eligibleAt(score: Float): Boolean {
        manager.checkSpinEligibility(score)
        return manager.spinPromptVisible.value
    }

    @Test
    fun spinNeedsScoreOverEightyAndNoRewardWithinADay() = runTest {
        // The score must be strictly above 80: 80 is refused and 80.5 is allowed.
        assertFalse(eligibleAt(80f))
        assertTrue(eligibleAt(80.5f))
        // A reward 23 hours ago blocks the wheel even at 100, while one 25 hours ago does not.
        rewardAgo(23)
        assertFalse(eligibleAt(100f))
        rewardAgo(25)
        assertTrue(eligibleAt(100f))
        // An unreadable time such as "yesterday" and a failed lookup both leave the student
        // eligible.
        prevReward = AppResult.Success(PrevSpinReward("3 Coins", "yesterday"))
        assertTrue(eligibleAt(90f))
        prevReward = AppResult.Failure(AppError.Network)
        assertTrue(eligibleAt(90f))
    }

    @Test
    fun badgeQueueShowsEachBadgeOnceAndAcceptedOnesNeverAgain() = runTest {
        // The uid doubles as the name, and the two null fields are left unset.
        fun badge(uid: String, status: String) = Badge(uid, uid, null, null, status)
        // "Pending" with a capital letter is queued like "pending", and the received badge "c" is
        // never shown.
        badges = listOf(badge("a", "pending"), badge("b", "Pending"), badge("c", "received"))
        manager.checkBadges("u")
        // Checking twice adds no duplicates, so after "a" is accepted the next badge is "b".
        manager.checkBadges("u")
        assertEquals("a", manager.activeBadge.value?.uid)
        manager.acceptActiveBadge()
        assertEquals(listOf("a"), accepted)
        assertEquals("b", manager.activeBadge.value?.uid)
        manager.checkBadges("u") // the server still reports both as pending
        // Once accepted, a badge is not queued again, even though the fake still reports it as
        // pending.
        manager.acceptActiveBadge()
        assertNull(manager.activeBadge.value)
        manager.checkBadges("u")
        assertNull(manager.activeBadge.value)
        assertEquals(listOf("a", "b"), accepted)
    }
}
