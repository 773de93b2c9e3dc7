package africa.ekima.student.core.data.secure

import android.content.Context

/** Key-value storage for session secrets. */
interface SecureStorage {
    /** Stores [value] under [key]; null removes the key. */
    suspend fun putString(key: String, value: String?)

    /**
     * Returns null when nothing is stored under [key].
     */
    suspend fun getString(key: String): String?
}

/** [SecureStorage] over the app's private SharedPreferences, which only this app can read. */
class AndroidSecureStorage(context: Context) : SecureStorage {
    private val preferences = context.getSharedPreferences("ekima_secure_storage", Context.MODE_PRIVATE)

    override suspend fun putString(key: String, value: String?) {
        // commit() writes to disk before returning, unlike apply(), which writes in the
        // background.
        preferences.edit().apply { if (value == null) remove(key) else putString(key, value) }.commit()
    }

    override suspend fun getString(key: String): String? = preferences.getString(key, null)
}
