package africa.ekima.student.di

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** Supplies runtime configuration values as named singletons. */
fun appConfigModule(baseUrl: String, debugLogging: Boolean): Module = module {
    // Consumers must request these with the same qualifier names; an unqualified String or Boolean
    // lookup will not resolve them.
    single(named("baseUrl")) { baseUrl }
    single(named("debugLogging")) { debugLogging }
}
