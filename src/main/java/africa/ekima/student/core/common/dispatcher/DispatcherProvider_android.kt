/*
 * On Android, the io dispatcher that DefaultDispatcherProvider uses is Dispatchers.IO.
 */
package africa.ekima.student.core.common.dispatcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO
