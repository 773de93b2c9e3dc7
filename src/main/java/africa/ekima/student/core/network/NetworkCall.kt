/*
 * Runs a suspending API call and maps its outcome to an AppResult: the value becomes a success,
 * and response, timeout, I/O and serialization exceptions each become the matching AppError
 * failure.
 */
package africa.ekima.student.core.network

import africa.ekima.student.core.common.error.AppError
import africa.ekima.student.core.common.result.AppResult
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import java.io.IOException

/**
 * Guarded suspending wrapper. `block` should propagate every error
 * ([ResponseException] / [IOException] / [SerializationException]); this
 * adapter converts them into the matching [AppError] variant and wraps the
 * outcome in an [AppResult].
 */
suspend fun <T> safeApiCall(block: suspend () -> T): AppResult<T> =
    try {
        // Exceptions other than the four caught types, coroutine cancellation included, propagate
        // to the caller.
        AppResult.Success(block())
    } catch (e: ResponseException) {
        // Reading the error body is best-effort; if it isn't decodable JSON, body is null and the
        // exception's own message is used.
        val body =
            runCatching { errorBodyJson.decodeFromString(ErrorBody.serializer(), e.response.bodyAsText()) }
                .getOrNull()
        AppResult.Failure(
            AppError.Http(
                code = e.response.status.value,
                message = body?.message ?: e.message,
            ),
        )
    } catch (e: HttpRequestTimeoutException) {
        AppResult.Failure(AppError.Network)
    } catch (e: IOException) {
        AppResult.Failure(AppError.Network)
    } catch (e: SerializationException) {
        AppResult.Failure(AppError.Serialization(e))
    }

private val errorBodyJson =
    Json {
        // Extra fields in an error body are skipped rather than failing the decode.
        ignoreUnknownKeys = true
    }
