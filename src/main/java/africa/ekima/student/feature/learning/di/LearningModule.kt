/*
 * Registers the learning view model as a factory, building a new instance on each request.
 */
package africa.ekima.student.feature.learning.di

import africa.ekima.student.feature.learning.LearningViewModel
import org.koin.dsl.module

val learningModule = module {
    factory { LearningViewModel(get(), get(), get(), get()) }
}
