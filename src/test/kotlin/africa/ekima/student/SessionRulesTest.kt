/*
 * Checks session rules without any UI. SessionDataStore restores a session only from complete
 * stored data, AuthSessionManager reacts to an unauthorized answer, and AuthRepositoryImpl saves a
 * session only for a student whose detail call succeeds. The store and the manager share one
 * in-memory storage, so anything the manager saves or clears can be read back through
 * store.restoredSession. The fake APIs replace the network and always hand out the tokens "t" and
 * "r".
 */
package africa.ekima.student

import africa.ekima.student.core.common.error.AppError
import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.AuthRepositoryImpl
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.core.data.session.AuthState
import africa.ekima.student.core.data.session.SessionDataStore
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.dto.AuthResponseDto
import africa.ekima.student.core.network.dto.StudentLoginRequest
import africa.ekima.student.core.network.dto.SummaryDto
import africa.ekima.student.core.network.dto.TopicDto
import africa.ekima.student.core.network.dto.UserDto
import africa.ekima.student.core.network.service.AuthApi
import africa.ekima.student.core.network.service.StudentApi
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.IOException

class SessionRulesTest {
    private val storage = MemoryStorage()
    private val store = SessionDataStore(storage, Json)
    /**
     * The manager wraps the same store, so its saves and clears reach the storage the assertions
     * read.
     */
    private val manager = AuthSessionManager(store, ImageUrlResolver("http://127.0.0.1/v1/"))
    private val student = UserDto(uid = "stu-1", firstName = "Amina", lastName = "Njeri", role = "student")

    @Test
    fun aSessionIsRestoredOnlyFromATokenAndAReadableUser() = runBlocking {
        // Restoring needs both the "access_token" key and a "user" value that parses. A token
        // alone gives null, and so does the malformed user "{not json".
        assertNull(store.restoredSession())
        storage.putString("access_token", "t")
        assertNull(store.restoredSession())
        storage.putString("user", "{not json")
        assertNull(store.restoredSession())
        // A session saved with a null refresh token is still restored.
        store.saveSession("t", null, student)
        assertEquals("stu-1", store.restoredSession()?.user?.uid)
    }

    @Test
    fun unauthorizedDropsTheTokenAtOnceExpiresTheSessionAndClearsTheStore() = runBlocking {
        manager.saveSession("t", "r", student)
        manager.onUnauthorized()
        assertNull(manager.currentAccessToken())
        assertEquals(AuthState.SessionExpired, manager.authState.value)
        // Clearing the store may finish later, so the test polls up to 100 times at 20 ms, about
        // two seconds, until storage is empty. The token and state checks above hold as soon as
        // onUnauthorized returns.
        repeat(100) { if (storage.values.isNotEmpty()) Thread.sleep(20) }
        assertNull(store.restoredSession())
    }

    @Test
    fun aRefusedRoleOrAFailedDetailCallSavesNoSession() = runBlocking {
        // The auth API answers with a teacher, so the login must fail with RoleMismatch and leave
        // nothing stored.
        val teacher = AuthRepositoryImpl(FakeAuthApi(student.copy(role = "teacher")), FakeStudentApi { student }, manager, resolver)
        assertEquals(AppResult.Failure(AppError.RoleMismatch), teacher.loginStudent("Grace", "Achieng", "S", "1988-06-21"))
        assertNull(store.restoredSession())

        // An IOException from the detail call must surface as AppError.Network, with no session
        // saved.
        val detailFails = AuthRepositoryImpl(FakeAuthApi(student), FakeStudentApi { throw IOException("down") }, manager, resolver)
        assertEquals(AppResult.Failure(AppError.Network), detailFails.loginStudent("Amina", "Njeri", "S", "2009-03-14"))
        assertNull(store.restoredSession())

        val works = AuthRepositoryImpl(FakeAuthApi(student), FakeStudentApi { student }, manager, resolver)
        // Only the successful login stores a session, and its token is the "t" returned by
        // FakeAuthApi.
        assertNotNull((works.loginStudent("Amina", "Njeri", "S", "2009-03-14") as AppResult.Success).data)
        assertEquals("t", store.restoredSession()?.accessToken)
    }

    /**
     * Property initialisers run when the instance is built, so this is set before any test body
     * runs, even though it is declared below the tests.
     */
    private val resolver = ImageUrlResolver("http://127.0.0.1/v1/")

    /**
     * It ignores the request and always returns the tokens "t" and "r" with the given user.
     */
    private class FakeAuthApi(private val user: UserDto) : AuthApi {
        override suspend fun loginStudent(request: StudentLoginRequest) = AuthResponseDto("t", "r", user)
    }

    /**
     * The detail lambda lets a test either return a user or throw. The other calls throw if
     * reached.
     */
    private class FakeStudentApi(private val detail: () -> UserDto) : StudentApi {
        override suspend fun getStudentDetail(uid: String, authorization: String) = detail()
        override suspend fun getSummary(): SummaryDto = error("not called")
        override suspend fun getRecommendedTopics(studentId: String): List<TopicDto> = error("not called")
    }
}
