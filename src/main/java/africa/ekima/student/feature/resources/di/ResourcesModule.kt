/*
 * Declares the Koin module that supplies the resources screen's view model with its repository.
 */
package africa.ekima.student.feature.resources.di

import africa.ekima.student.core.data.repository.ResourceRepository
import africa.ekima.student.feature.resources.ResourcesViewModel

import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val resourcesModule = module {
    // get fails at creation time unless a ResourceRepository definition is loaded in Koin.
    viewModel {
        ResourcesViewModel(
            resourceRepository = get<ResourceRepository>()
        )
    }
}
