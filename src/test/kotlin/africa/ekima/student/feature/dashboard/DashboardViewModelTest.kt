/*
 * Holds shared fixtures for view model tests, plus the DashboardViewModel tests. signedInSession
 * saves a student with stream "s1" into an in-memory AuthSessionManager. topic and chapter build
 * models whose name is their uid, with other fields null. One object implements all three
 * repositories and answers from mutable fields. Tests swap these fields between retries to check
 * partial and total failure. The main dispatcher is a StandardTestDispatcher, so coroutines run
 * only when advanceUntilIdle is called.
 */
package africa.ekima.student.feature.dashboard

import africa.ekima.student.core.common.error.AppError
import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.ChapterRepository
import africa.ekima.student.core.data.repository.SchoolRepository
import africa.ekima.student.core.data.repository.StudentRepository
import africa.ekima.student.MemoryStorage
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.core.data.session.SessionDataStore
import africa.ekima.student.core.model.Chapter
import africa.ekima.student.core.model.Stream
import africa.ekima.student.core.model.Subject
import africa.ekima.student.core.model.Topic
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.dto.UserDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

/** A signed-in session for view models that read the user from [AuthSessionManager]. */
suspend fun signedInSession(
    session: AuthSessionManager = AuthSessionManager(SessionDataStore(MemoryStorage(), Json), ImageUrlResolver("http://x/v1")),
): AuthSessionManager {
    // apply returns the same manager, so a test can sign an existing, logged-out manager back in.
    return session.apply {
        saveSession("t", null, UserDto(uid = "u1", firstName = "Amina", lastName = "Njeri", role = "student", streamId = "s1"))
    }
}

/**
 * The name equals the uid, and the subject is optional so filter tests can set it.
 */
fun topic(uid: String, subject: String? = null) = Topic(uid, uid, null, null, null, subject, null, null, null, null)

/**
 * The chapter's content is the HTML "<p>uid</p>"; every other optional field is null.
 */
fun chapter(uid: String) = Chapter(uid, uid, null, null, "<p>$uid</p>", null, null, null, null, null, null, null, null, null, null)

@OptIn(ExperimentalCoroutinesApi::class)
class DashboardViewModelTest {
    // viewModelScope runs on Dispatchers.Main, so it is replaced for each test and restored
    // afterwards.
    @Before fun setUp() = Dispatchers.setMain(StandardTestDispatcher())
    @After fun tearDown() = Dispatchers.resetMain()

    // Its message is shown as "Down (HTTP 503)", as the last assertion expects.
    private val down = AppResult.Failure(AppError.Http(503, "Down"))
    private var subjects: AppResult<Stream> = AppResult.Success(Stream("s1", "S", null, null, null, listOf(Subject("b", "Biology", null, null))))
    private var recommended: AppResult<List<Topic>> = AppResult.Success(listOf(topic("t1")))
    private var popular: AppResult<List<Chapter>> = AppResult.Success(listOf(chapter("c1")))

    private val sources = object : StudentRepository, SchoolRepository, ChapterRepository {
        override suspend fun getSummary() = TODO()
        override suspend fun getRecommendedTopics(studentId: String) = recommended
        override suspend fun getAllSchools() = TODO()
        override suspend fun getStreamDetail(streamId: String) = subjects
        override suspend fun getAll(topicId: String) = TODO()
        override suspend fun getBySchool(schoolId: String) = TODO()
        override suspend fun getResources(chapterId: String, limit: Int) = TODO()
        override suspend fun markRead(uid: String) = TODO()
        override suspend fun getPopular(limit: Int) = popular
    }

    @Test
    fun loadsOnceTheSessionIsThere() = runTest {
        // The session is logged out before the view model exists, so nothing loads and the first
        // name stays "" until the same manager is signed in again.
        val session = signedInSession().apply { logout() }
        val vm = DashboardViewModel(sources, sources, sources, session)
        advanceUntilIdle()
        assertEquals("", vm.uiState.value.firstName)
        signedInSession(session)
        advanceUntilIdle()
        assertEquals("Amina", vm.uiState.value.firstName)
        assertEquals(listOf("t1"), vm.uiState.value.recommendedTopics.map(Topic::uid))
    }

    @Test
    fun failedSourceKeepsItsSectionAndErrorShowsOnlyWhenAllFail() = runTest {
        val vm = DashboardViewModel(sources, sources, sources, signedInSession())
        advanceUntilIdle()
        assertEquals("Amina", vm.uiState.value.firstName)

        // Only the recommended topics fail, so they keep the earlier t1. Popular switches to c2,
        // and no error is shown.
        recommended = down
        popular = AppResult.Success(listOf(chapter("c2")))
        vm.retry()
        advanceUntilIdle()
        vm.uiState.value.let {
            assertNull(it.errorMessage)
            assertEquals(listOf("t1"), it.recommendedTopics.map(Topic::uid))
            assertEquals(listOf("c2"), it.popularConcepts.map(Chapter::uid))
            assertEquals(listOf("Biology"), it.subjects.map(Subject::name))
        }

        // Recommended is still down, so all three sources now fail. Only then does the error
        // appear, while every section keeps its last good data.
        subjects = down
        popular = down
        vm.retry()
        advanceUntilIdle()
        vm.uiState.value.let {
            assertEquals("Down (HTTP 503)", it.errorMessage)
            assertEquals(listOf("t1"), it.recommendedTopics.map(Topic::uid))
            assertEquals(listOf("Biology"), it.subjects.map(Subject::name))
        }
    }
}
