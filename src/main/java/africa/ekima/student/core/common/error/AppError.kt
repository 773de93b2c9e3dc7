/*
 * Failure kinds form one sealed interface, so a when expression over AppError must handle all six
 * cases or include else.
 */
package africa.ekima.student.core.common.error

/** Sealed set of application errors. */
sealed interface AppError {
    data class Http(val code: Int, val message: String?) : AppError
    data object Network : AppError
    data class Serialization(val cause: Throwable) : AppError
    data object SessionExpired : AppError
    data object RoleMismatch : AppError
    data class Unknown(val cause: Throwable? = null) : AppError
}
