package africa.ekima.student.core.common.result

import africa.ekima.student.core.common.error.AppError

/** Outcome of a call that can fail with an [AppError]. */
sealed class AppResult<out T> {
    data class Success<out T>(val data: T) : AppResult<T>()
    /**
     * Typed as AppResult<Nothing>, so with the out variance one failure fits any AppResult<T> and
     * map can return it as is.
     */
    data class Failure(val error: AppError) : AppResult<Nothing>()

    /** Transforms the success value; a failure passes through unchanged. */
    inline fun <R> map(transform: (T) -> R): AppResult<R> = when (this) {
        is Success -> Success(transform(data))
        is Failure -> this
    }
}
