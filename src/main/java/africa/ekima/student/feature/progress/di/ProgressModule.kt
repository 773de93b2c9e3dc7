/*
 * Registers a Koin factory, so each request builds a new ProgressViewModel with its
 * ProgressRepository and AuthSessionManager resolved from the container.
 */
package africa.ekima.student.feature.progress.di

import africa.ekima.student.core.data.repository.ProgressRepository
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.feature.progress.ProgressViewModel
import org.koin.dsl.module

val progressModule = module {
    factory<ProgressViewModel> {
        ProgressViewModel(
            progressRepository = get<ProgressRepository>(),
            authSessionManager = get<AuthSessionManager>()
        )
    }
}
