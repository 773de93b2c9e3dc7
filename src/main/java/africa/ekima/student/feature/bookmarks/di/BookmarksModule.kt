/*
 * Koin module that provides BookmarksViewModel, built with the ResourceRepository resolved from
 * the container.
 */
package africa.ekima.student.feature.bookmarks.di

import africa.ekima.student.core.data.repository.ResourceRepository
import africa.ekima.student.feature.bookmarks.BookmarksViewModel
import org.koin.dsl.module

val bookmarksModule = module {
    // factory rather than single, so every injection builds a new view model.
    factory { BookmarksViewModel(get<ResourceRepository>()) }
}
