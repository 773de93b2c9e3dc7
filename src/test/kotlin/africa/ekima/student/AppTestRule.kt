package africa.ekima.student

import android.content.ContentProvider
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric

/**
 * Outermost rule of the app tests. It does the host's part: Robolectric does not start the
 * manifest's ContentProviders, so the Compose resources provider is started by hand; and Koin,
 * started by each test's EkimaStudentApp, is always stopped.
 */
class AppTestRule : TestRule {
    override fun apply(base: Statement, description: Description): Statement = object : Statement() {
        override fun evaluate() {
            try {
                @Suppress("UNCHECKED_CAST")
                val provider = Class.forName("org.jetbrains.compose.resources.AndroidContextProvider") as Class<ContentProvider>
                Robolectric.setupContentProvider(provider, "africa.ekima.student.resources.AndroidContextProvider")
                base.evaluate()
            } finally {
                stopKoin()
            }
        }
    }
}
