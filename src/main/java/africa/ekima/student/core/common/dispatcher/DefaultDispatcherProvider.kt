/*
 * Supplies the real coroutine dispatchers; io comes from the platform function ioDispatcher, which
 * on Android returns Dispatchers.IO.
 */
package africa.ekima.student.core.common.dispatcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DefaultDispatcherProvider : DispatcherProvider {
    override val io: CoroutineDispatcher = ioDispatcher()
    override val default: CoroutineDispatcher = Dispatchers.Default
    override val main: CoroutineDispatcher = Dispatchers.Main
}
