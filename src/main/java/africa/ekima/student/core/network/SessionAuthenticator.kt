package africa.ekima.student.core.network

import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode

/**
 * Watches every request's terminal response. On a `401` to a request that
 * carried a `Bearer ` token, the bearer is treated as revoked and the
 * session is flushed via [SessionTokenProvider.onUnauthorized].
 */
class SessionAuthenticator(
    private val tokenProvider: SessionTokenProvider,
) {
    fun observe(response: HttpResponse) {
        val sentBearer = response.call.request.headers[HttpHeaders.Authorization]?.startsWith("Bearer ") == true
        if (response.status == HttpStatusCode.Unauthorized && sentBearer) {
            tokenProvider.onUnauthorized()
        }
    }
}
