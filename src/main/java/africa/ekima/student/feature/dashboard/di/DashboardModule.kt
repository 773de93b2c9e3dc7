/*
 * Registers DashboardViewModel with Koin, resolving its four constructor dependencies from
 * whatever the container already provides.
 */
package africa.ekima.student.feature.dashboard.di

import africa.ekima.student.core.data.repository.ChapterRepository
import africa.ekima.student.core.data.repository.SchoolRepository
import africa.ekima.student.core.data.repository.StudentRepository
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.feature.dashboard.DashboardViewModel
import org.koin.dsl.module

val dashboardModule = module {
    // factory builds a new view model on every request instead of sharing a single instance.
    factory { DashboardViewModel(get<StudentRepository>(), get<SchoolRepository>(), get<ChapterRepository>(), get<AuthSessionManager>()) }
}
