package africa.ekima.student.core.data.session

import africa.ekima.student.core.data.mapper.toDomain
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.SessionTokenProvider
import africa.ekima.student.core.network.dto.UserDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Central authority for the authenticated session.
 *
 * Owns the in-memory access-token cache (exposed to the network layer via [SessionTokenProvider]),
 * the persisted session in [SessionDataStore], and an observable [AuthState].
 */
class AuthSessionManager(
    private val sessionDataStore: SessionDataStore,
    private val imageUrlResolver: ImageUrlResolver,
) : SessionTokenProvider {

    /**
     * SupervisorJob keeps one failed launch from cancelling later ones on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // Synchronous in-memory mirror of the access token.
    @Volatile
    private var cachedAccessToken: String? = null

    private val _authState = MutableStateFlow<AuthState>(AuthState.Unknown)
    val authState: StateFlow<AuthState> = _authState.asStateFlow()

    /** Rebuilds the session from the persisted store. */
    fun restoreSession() {
        // Fire-and-forget on Dispatchers.Default; authState stays Unknown until the stored session
        // has been read.
        scope.launch {
            val session = sessionDataStore.restoredSession()
            if (session == null) {
                _authState.value = AuthState.Unauthenticated
            } else {
                cachedAccessToken = session.accessToken
                _authState.value = AuthState.Authenticated(session.user.toDomain(imageUrlResolver))
            }
        }
    }

    /** Persists a fresh authenticated session and makes it current. */
    suspend fun saveSession(accessToken: String, refreshToken: String?, user: UserDto) {
        // Persists before updating memory, so a failed write throws and leaves the old token and
        // state in place.
        sessionDataStore.saveSession(accessToken, refreshToken, user)
        cachedAccessToken = accessToken
        _authState.value = AuthState.Authenticated(user.toDomain(imageUrlResolver))
    }

    /** Refreshes the persisted (and observed) user. */
    suspend fun updateUser(user: UserDto) {
        // Leaves the access token untouched and always emits Authenticated, even if called while
        // signed out.
        sessionDataStore.updateCachedUser(user)
        _authState.value = AuthState.Authenticated(user.toDomain(imageUrlResolver))
    }

    /** Clears the session and marks the state as unauthenticated. */
    suspend fun logout() {
        // Clears the store first; if clear() throws, the cached token and Authenticated state stay
        // unchanged.
        sessionDataStore.clear()
        cachedAccessToken = null
        _authState.value = AuthState.Unauthenticated
    }

    // ── SessionTokenProvider ──────────────────────────────────────────────────

    override fun currentAccessToken(): String? = cachedAccessToken

    /**
     * Runs synchronously on the caller's thread: the token is dropped before return, so a request
     * reading currentAccessToken() right after sees null. Only the store clear is deferred, and
     * SessionExpired is set before it finishes.
     */
    override fun onUnauthorized() {
        cachedAccessToken = null
        scope.launch { sessionDataStore.clear() }
        _authState.value = AuthState.SessionExpired
    }
}
