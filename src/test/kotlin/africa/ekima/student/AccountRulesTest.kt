package africa.ekima.student

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.mapper.toDomain
import africa.ekima.student.core.data.mapper.toDomainOrNull
import africa.ekima.student.core.data.repository.ProfileRepository
import africa.ekima.student.core.model.Badge
import africa.ekima.student.core.model.RecentTopic
import africa.ekima.student.core.model.User
import africa.ekima.student.core.network.dto.ProfileChangeRequestDto
import africa.ekima.student.feature.badges.isResolved
import africa.ekima.student.feature.dashboard.signedInSession
import africa.ekima.student.feature.profile.ProfileViewModel
import africa.ekima.student.feature.profile.validateProfileImage
import africa.ekima.student.feature.progress.ProgressUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application

/**
 * Under Robolectric (with a plain Application), because kotlinx-coroutines-test run on the bare JVM
 * loads android.os.Build there, which then breaks the Robolectric tests that follow in the same JVM.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(ExperimentalCoroutinesApi::class)
class AccountRulesTest {
    @Before fun setUp() = Dispatchers.setMain(StandardTestDispatcher())
    @After fun tearDown() = Dispatchers.resetMain()

    private fun request(uid: String?, field: String, status: String?) =
        ProfileChangeRequestDto(uid, field, null, "new", "why", status)

    @Test
    fun profileImageTypeThenSize() {
        val typeMessage = "Allowed file types: PNG, WEBP, JPG, GIF"
        val sizeMessage = "Image exceeds the 2MB size limit"
        val limit = 2L * 1024 * 1024
        assertEquals(typeMessage, validateProfileImage(null, 10))
        assertEquals(typeMessage, validateProfileImage("image/bmp", 10))
        assertEquals(typeMessage, validateProfileImage("application/pdf", limit + 1))
        listOf("image/png", "image/webp", "image/jpeg", "image/gif").forEach { assertNull(validateProfileImage(it, limit)) }
        assertEquals(sizeMessage, validateProfileImage("image/png", limit + 1))
    }

    @Test
    fun oneUnresolvedChangeRequestPerField() = runTest {
        val submitted = mutableListOf<String>()
        val repo = object : ProfileRepository {
            override suspend fun getChangeRequests(userId: String) =
                AppResult.Success(listOf(request("1", "phone", "Pending"), request("2", "email", "Approved")).toDomain())
            override suspend fun submitChangeRequest(userId: String, field: String, oldValue: String, newValue: String, reason: String) =
                AppResult.Success(request("n", field, null).toDomainOrNull()!!).also { submitted += field }
            override suspend fun uploadProfileImage(userId: String, imageBytes: ByteArray, fileName: String, mimeType: String): AppResult<User> =
                error("not used")
        }
        val vm = ProfileViewModel(repo, signedInSession())
        backgroundScope.launch { vm.uiState.collect {} }
        advanceUntilIdle()
        val unresolved = "You have an unresolved request for this field. Please wait for it to be settled."

        vm.submitChangeRequest("phone", null, "0700", "new number")
        advanceUntilIdle()
        assertEquals(unresolved, vm.uiState.value.submitError)
        vm.submitChangeRequest("email", null, "a@b.c", "new mail") // the Approved one is settled
        advanceUntilIdle()
        assertTrue(vm.uiState.value.submitSuccess)
        vm.submitChangeRequest("email", null, "d@e.f", "again") // now Submitted
        advanceUntilIdle()
        assertEquals(unresolved, vm.uiState.value.submitError)
        assertEquals(listOf("email"), submitted)
    }

    @Test
    fun changeRequestsWithoutUidAreDroppedAndStatusDefaults() {
        val mapped = listOf(request("1", "phone", "Approved"), request(null, "email", "Pending"), request("3", "dob", null)).toDomain()
        assertEquals(listOf("1", "3"), mapped.map { it.uid })
        assertEquals(listOf("Approved", "Submitted"), mapped.map { it.status })
        assertEquals("", mapped.first().oldValue)
    }

    @Test
    fun badgeIsResolvedByStatusInAnyCase() {
        fun badge(status: String) = Badge("b", "B", null, null, status)
        listOf("received", "Seen", "ACCEPTED", "read").forEach { assertTrue(it, badge(it).isResolved()) }
        listOf("pending", "", "open").forEach { assertFalse(it, badge(it).isResolved()) }
    }

    @Test
    fun progressSubjectsAndFilter() {
        fun topic(uid: String, subject: String?) = RecentTopic(uid, uid, null, null, 50, null, subject, null)
        val state = ProgressUiState(isLoading = false, topics = listOf(topic("a", "Biology"), topic("b", null), topic("c", "Chemistry"), topic("d", "Biology")))
        assertEquals(listOf("Biology", "Chemistry"), state.subjects)
        assertEquals(listOf("a", "b", "c", "d"), state.visibleTopics.map { it.uid })
        assertEquals(listOf("a", "d"), state.copy(selectedSubject = "Biology").visibleTopics.map { it.uid })
    }
}
