/*
 * Checks the network layer without any UI, using one stub server per class that is stopped after
 * the last test. safeApiCall must map an HTTP error status, an unreachable host and malformed JSON
 * to their AppError kinds. SessionAuthenticator must call onUnauthorized only for a 401 answer to
 * a request that carried a bearer token.
 */
package africa.ekima.student

import africa.ekima.student.core.common.error.AppError
import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.network.SessionAuthenticator
import africa.ekima.student.core.network.SessionTokenProvider
import africa.ekima.student.core.network.dto.SummaryDto
import africa.ekima.student.core.network.safeApiCall
import africa.ekima.stub.startStubServer
import io.ktor.client.HttpClient
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NetworkRulesTest {
    @Test
    fun safeApiCallTurnsFailuresIntoAppErrors() = runBlocking {
        // With expectSuccess, Ktor throws on a non-2xx status. safeApiCall turns that into
        // AppError.Http with the status and the stub's message.
        val client = HttpClient { expectSuccess = true }
        assertEquals(
            AppResult.Failure(AppError.Http(401, "Missing or invalid access token")),
            safeApiCall { client.get(stub.baseUrl + "student/summary") },
        )
        // A stub started and stopped at once gives a base URL where nothing listens, so the
        // request fails to connect.
        val closedBaseUrl = startStubServer().run { stop(); baseUrl }
        assertEquals(AppResult.Failure(AppError.Network), safeApiCall { client.get(closedBaseUrl + "school/all") })
        // A lone "{" is cut-off JSON, so decoding it throws.
        val bad = safeApiCall { Json.decodeFromString(SummaryDto.serializer(), "{") }
        assertTrue((bad as AppResult.Failure).error is AppError.Serialization)
    }

    @Test
    fun onlyA401ToABearerRequestExpiresTheSession() = runBlocking {
        var expired = 0
        val authenticator = SessionAuthenticator(object : SessionTokenProvider {
            override fun currentAccessToken(): String? = null
            override fun onUnauthorized() { expired++ }
        })
        val client = HttpClient()
        // No bearer token is sent, so the stub's 401 is observed without expiring the session.
        authenticator.observe(client.get(stub.baseUrl + "student/summary"))
        assertEquals(0, expired)
        authenticator.observe(client.get(stub.baseUrl + "student/summary") { bearerAuth("forgotten") })
        assertEquals(1, expired)
        // The school/all route does not answer 401 to this token, so the count stays at 1.
        authenticator.observe(client.get(stub.baseUrl + "school/all") { bearerAuth("forgotten") })
        assertEquals(1, expired)
    }

    companion object {
        /**
         * Kept in the companion, so all tests share one server and the AfterClass method stops it
         * once.
         */
        private val stub = startStubServer()

        @JvmStatic
        @AfterClass
        fun stopStub() = stub.stop()
    }
}
