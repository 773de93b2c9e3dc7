package africa.ekima.student

import africa.ekima.student.core.data.session.AuthSessionManager
import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class EkimaStudentApp : Application(), KoinComponent {

    private val authSessionManager: AuthSessionManager by inject()

    /**
     * Koin has to be started before the injected authSessionManager is first read. The `by
     * inject()` delegate resolves lazily, so it is only read at the end, after initKoin.
     */
    override fun onCreate() {
        super.onCreate()
        initKoin(
            // The ekima.apiBaseUrl system property points a local run or a test at another server.
            baseUrl = System.getProperty("ekima.apiBaseUrl") ?: BuildConfig.API_BASE_URL,
            debugLogging = BuildConfig.DEBUG_LOGGING,
        ) {
            androidContext(this@EkimaStudentApp)
        }
        // Runs once per process start, after all modules are loaded.
        authSessionManager.restoreSession()
    }
}
