package africa.ekima.student.core.network

import io.ktor.client.plugins.auth.providers.BearerTokens

/**
 * Surfaces the current access token to Ktor's `Auth` Bearer plugin via its
 * `loadTokens` callback. There is no `refreshTokens` callback; a 401 on an
 * authenticated request is terminal (`onUnauthorized` flushes the session).
 */
class AuthInterceptor(
    private val tokenProvider: SessionTokenProvider,
) {
    suspend fun loadTokens(): BearerTokens? = tokenProvider.currentAccessToken()?.let { BearerTokens(it, "") }

    fun isUnauthenticatedPath(encodedPath: String): Boolean = encodedPath in UNAUTHENTICATED_PATHS

    private companion object {
        /**
         * Paths that must NOT carry the session Bearer token.
         */
        private val UNAUTHENTICATED_PATHS: Set<String> =
            setOf(
                "/v1/auth/login/student",
                "/v1/school/all",
            )
    }
}
