/*
 * Registers the data layer with Koin as one shared instance each of the session store, the auth
 * session manager, the gamification manager and eleven repositories. Each constructor argument is
 * filled by get(), which looks up a definition by the parameter's type in the modules loaded with
 * this one. So each get() count must match its constructor, and each needed type must be defined
 * somewhere, or creation fails at runtime.
 */
package africa.ekima.student.core.data.di

import africa.ekima.student.core.data.gamification.GamificationManager
import africa.ekima.student.core.data.repository.AuthRepository
import africa.ekima.student.core.data.repository.AuthRepositoryImpl
import africa.ekima.student.core.data.repository.BadgeRepository
import africa.ekima.student.core.data.repository.BadgeRepositoryImpl
import africa.ekima.student.core.data.repository.ChapterRepository
import africa.ekima.student.core.data.repository.ChapterRepositoryImpl
import africa.ekima.student.core.data.repository.ProfileRepository
import africa.ekima.student.core.data.repository.ProfileRepositoryImpl
import africa.ekima.student.core.data.repository.ProgressRepository
import africa.ekima.student.core.data.repository.ProgressRepositoryImpl
import africa.ekima.student.core.data.repository.QuestionRepository
import africa.ekima.student.core.data.repository.QuestionRepositoryImpl
import africa.ekima.student.core.data.repository.ResourceRepository
import africa.ekima.student.core.data.repository.ResourceRepositoryImpl
import africa.ekima.student.core.data.repository.SchoolRepository
import africa.ekima.student.core.data.repository.SchoolRepositoryImpl
import africa.ekima.student.core.data.repository.SpinWheelRepository
import africa.ekima.student.core.data.repository.SpinWheelRepositoryImpl
import africa.ekima.student.core.data.repository.StudentRepository
import africa.ekima.student.core.data.repository.StudentRepositoryImpl
import africa.ekima.student.core.data.repository.TopicRepository
import africa.ekima.student.core.data.repository.TopicRepositoryImpl
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.core.data.session.SessionDataStore
import africa.ekima.student.core.network.SessionTokenProvider

import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Koin creates single definitions lazily on first request and then reuses them, so all consumers
 * share one instance and any state inside it.
 */
val dataModule = module {
    single { SessionDataStore(get(), get()) }
    // The bind adds SessionTokenProvider as a second lookup type for this same instance, so asking
    // for SessionTokenProvider returns this AuthSessionManager rather than a separate object.
    single {
        AuthSessionManager(
            get(),
            get()
        )
    } bind SessionTokenProvider::class
    single { GamificationManager(get(), get()) }
    // The type parameter registers each repository under its interface only, so a request for the
    // Impl class itself would not resolve from these definitions.
    single<AuthRepository> { AuthRepositoryImpl(get(), get(), get(), get()) }
    single<SchoolRepository> { SchoolRepositoryImpl(get(), get()) }
    single<StudentRepository> { StudentRepositoryImpl(get(), get()) }
    single<ChapterRepository> { ChapterRepositoryImpl(get(), get()) }
    single<TopicRepository> { TopicRepositoryImpl(get(), get()) }
    single<ProgressRepository> { ProgressRepositoryImpl(get(), get()) }
    single<QuestionRepository> { QuestionRepositoryImpl(get(), get()) }
    single<ResourceRepository> { ResourceRepositoryImpl(get(), get()) }
    single<ProfileRepository> { ProfileRepositoryImpl(get(), get(), get()) }
    single<BadgeRepository> { BadgeRepositoryImpl(get(), get()) }
    // This constructor takes a single dependency, unlike most repositories above.
    single<SpinWheelRepository> { SpinWheelRepositoryImpl(get()) }
}
