/*
 * Starts the global Koin container with the app config, network, data, navigation and listed
 * feature modules, after which any component can resolve its dependencies. The baseUrl and
 * debugLogging arguments reach the graph only through appConfigModule.
 */
package africa.ekima.student

import africa.ekima.student.core.data.di.dataModule
import africa.ekima.student.core.data.di.platformDataModule
import africa.ekima.student.core.network.di.networkModule
import africa.ekima.student.di.appConfigModule
import africa.ekima.student.di.navHostModule
import africa.ekima.student.feature.auth.di.authFeatureModule
import africa.ekima.student.feature.badges.di.badgesModule
import africa.ekima.student.feature.bookmarks.di.bookmarksModule
import africa.ekima.student.feature.dashboard.di.dashboardModule
import africa.ekima.student.feature.learning.di.learningModule
import africa.ekima.student.feature.lesson.di.lessonModule
import africa.ekima.student.feature.myschool.di.mySchoolModule
import africa.ekima.student.feature.profile.di.profileModule
import africa.ekima.student.feature.progress.di.progressModule
import africa.ekima.student.feature.resources.di.resourcesModule
import org.koin.core.context.startKoin
import org.koin.dsl.KoinAppDeclaration

/**
 * Shared Koin initialization.
 *
 * [appDeclaration] lets the caller add platform-specific configuration,
 * e.g. `androidContext()` on Android.
 */
fun initKoin(
    baseUrl: String,
    debugLogging: Boolean,
    appDeclaration: KoinAppDeclaration = {},
) {
    // startKoin sets the process-wide Koin context, and a second call in the same process throws,
    // so this must run once, as EkimaStudentApp.onCreate does.
    startKoin {
        // The caller's setup, such as androidContext on Android, runs before the modules are
        // registered.
        appDeclaration()
        modules(
            appConfigModule(baseUrl, debugLogging),
            networkModule,
            dataModule,
            platformDataModule,
            navHostModule,
            authFeatureModule,
            badgesModule,
            bookmarksModule,
            dashboardModule,
            learningModule,
            lessonModule,
            mySchoolModule,
            profileModule,
            progressModule,
            resourcesModule,
        )
    }
}
