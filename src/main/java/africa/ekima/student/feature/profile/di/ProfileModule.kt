package africa.ekima.student.feature.profile.di

import africa.ekima.student.feature.profile.ProfileViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Profile feature DI: provides [ProfileViewModel] with its repository and session manager.
 */
val profileModule = module {
    viewModel {
        // Both arguments are resolved by type from the Koin graph, so a repository and a session
        // manager must be declared in a loaded module.
        ProfileViewModel(get(), get())
    }
}
