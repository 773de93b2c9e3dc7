/*
 * Declares the login and school-picker view models in Koin, each resolving its repository from the
 * graph when the view model is created.
 */
package africa.ekima.student.feature.auth.di

import africa.ekima.student.core.data.repository.AuthRepository
import africa.ekima.student.core.data.repository.SchoolRepository
import africa.ekima.student.feature.auth.login.LoginViewModel
import africa.ekima.student.feature.auth.schoolpicker.SchoolPickerViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val authFeatureModule: Module = module {
    viewModel { LoginViewModel(get<AuthRepository>()) }
    // The repositories must be declared in another loaded module.
    viewModel { SchoolPickerViewModel(get<SchoolRepository>()) }
}
