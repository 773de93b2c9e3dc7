/*
 * Stores and restores a signed-in session through SecureStorage under three fixed keys, with the
 * user kept as JSON. saveSession writes all three entries, clear writes null to each,
 * updateCachedUser rewrites only the user entry, and restoredSession reads them back.
 */
package africa.ekima.student.core.data.session

import africa.ekima.student.core.data.secure.SecureStorage
import africa.ekima.student.core.network.dto.UserDto
import kotlinx.serialization.json.Json

/**
 * Persists the current authenticated session (access token, refresh token + cached user DTO).
 * Backed by [SecureStorage].
 */
class SessionDataStore(private val secureStorage: SecureStorage, private val json: Json) {

    suspend fun saveSession(accessToken: String, refreshToken: String?, user: UserDto) {
        secureStorage.putString(KEY_ACCESS_TOKEN, accessToken)
        // A null refresh token is passed through rather than skipped, so this key is rewritten on
        // every save.
        secureStorage.putString(KEY_REFRESH_TOKEN, refreshToken)
        secureStorage.putString(KEY_USER, json.encodeToString(UserDto.serializer(), user))
    }

    suspend fun clear() {
        secureStorage.putString(KEY_ACCESS_TOKEN, null)
        secureStorage.putString(KEY_REFRESH_TOKEN, null)
        secureStorage.putString(KEY_USER, null)
    }

    /** Rewrites the cached user blob. */
    suspend fun updateCachedUser(user: UserDto) {
        secureStorage.putString(KEY_USER, json.encodeToString(UserDto.serializer(), user))
    }

    suspend fun restoredSession(): RestoredSession? {
        // Access token and user are both required to restore; the refresh token is optional and
        // read last.
        val token = secureStorage.getString(KEY_ACCESS_TOKEN) ?: return null
        val userJson = secureStorage.getString(KEY_USER) ?: return null
        // A stored user that fails to decode makes the restore return null instead of throwing.
        val user = runCatching { json.decodeFromString(UserDto.serializer(), userJson) }.getOrNull() ?: return null
        return RestoredSession(
            accessToken = token,
            refreshToken = secureStorage.getString(KEY_REFRESH_TOKEN),
            user = user,
        )
    }

    data class RestoredSession(val accessToken: String, val refreshToken: String?, val user: UserDto)

    private companion object {
        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_REFRESH_TOKEN = "refresh_token"
        const val KEY_USER = "user"
    }
}
