/*
 * Registers the navigation host's view model with Koin so screens can obtain it by injection.
 */
package africa.ekima.student.di

import africa.ekima.student.core.data.gamification.GamificationManager
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.navigation.EkimaNavHostViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val navHostModule: Module = module {
    // Both managers must be declared in another loaded module, or resolution fails here.
    viewModel { EkimaNavHostViewModel(get<AuthSessionManager>(), get<GamificationManager>()) }
}
