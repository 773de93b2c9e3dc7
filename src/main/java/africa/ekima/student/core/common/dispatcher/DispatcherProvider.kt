/*
 * Bundles the io, default and main dispatchers so callers depend on this interface instead of on
 * Dispatchers.
 */
package africa.ekima.student.core.common.dispatcher

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Abstraction over coroutine dispatchers.
 */
interface DispatcherProvider {
    val io: CoroutineDispatcher
    val default: CoroutineDispatcher
    val main: CoroutineDispatcher
}
