/*
 * Registers the badge view models with Koin as factories, so every injection builds a new
 * instance.
 */
package africa.ekima.student.feature.badges.di

import africa.ekima.student.feature.badges.BadgesViewModel
import africa.ekima.student.feature.badges.GamificationOverlayViewModel
import org.koin.dsl.module

val badgesModule = module {
    // Each get() resolves one constructor argument by type from the Koin graph.
    factory { BadgesViewModel(get(), get(), get()) }
    factory { GamificationOverlayViewModel(get()) }
}
