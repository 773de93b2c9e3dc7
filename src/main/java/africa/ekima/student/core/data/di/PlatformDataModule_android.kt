/*
 * Binds the SecureStorage interface to the Android implementation in Koin, so shared code
 * resolving SecureStorage gets the Android version.
 */
package africa.ekima.student.core.data.di

import africa.ekima.student.core.data.secure.AndroidSecureStorage
import africa.ekima.student.core.data.secure.SecureStorage
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val platformDataModule: Module = module {
    // Koin builds one instance on first request and reuses it; androidContext() requires
    // androidContext to be set when Koin starts.
    single<SecureStorage> { AndroidSecureStorage(androidContext()) }
}
