package africa.ekima.student.core.network

interface SessionTokenProvider {
    /** Current access token, or null when the session is anonymous. */
    fun currentAccessToken(): String?

    /**
     * Called when the server returns 401 to a request that was
     * authenticated. Implementations should clear the session and
     * suppress duplicate-fire if multiple in-flight requests all 401.
     */
    fun onUnauthorized()
}
