/*
 * Koin builds a new LessonViewModel per request, resolving seven arguments by type.
 */
package africa.ekima.student.feature.lesson.di

import africa.ekima.student.feature.lesson.LessonViewModel
import org.koin.dsl.module

val lessonModule = module {
    factory { LessonViewModel(get(), get(), get(), get(), get(), get(), get()) }
}
