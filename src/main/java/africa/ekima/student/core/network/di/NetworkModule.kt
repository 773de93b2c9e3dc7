/*
 * Builds the app's network layer as a Koin module: one shared Json configuration, the auth
 * helpers, a single Ktor HttpClient, and eleven API bindings. Requests go out against the base URL
 * with JSON bodies, timeouts and a bearer token read from AuthInterceptor. Every response, whether
 * successful or failed with a status, is passed to SessionAuthenticator.observe. Definitions
 * resolve lazily on first get(). The client can only resolve when Koin also holds a String
 * qualified "baseUrl" and a Boolean qualified "debugLogging".
 */
package africa.ekima.student.core.network.di

import africa.ekima.student.core.network.AuthInterceptor
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.SessionAuthenticator
import africa.ekima.student.core.network.service.AuthApi
import africa.ekima.student.core.network.service.AuthApiImpl
import africa.ekima.student.core.network.service.BadgeApi
import africa.ekima.student.core.network.service.BadgeApiImpl
import africa.ekima.student.core.network.service.ChapterApi
import africa.ekima.student.core.network.service.ChapterApiImpl
import africa.ekima.student.core.network.service.ProgressApi
import africa.ekima.student.core.network.service.ProgressApiImpl
import africa.ekima.student.core.network.service.QuestionApi
import africa.ekima.student.core.network.service.QuestionApiImpl
import africa.ekima.student.core.network.service.ResourceApi
import africa.ekima.student.core.network.service.ResourceApiImpl
import africa.ekima.student.core.network.service.SchoolApi
import africa.ekima.student.core.network.service.SchoolApiImpl
import africa.ekima.student.core.network.service.SpinWheelApi
import africa.ekima.student.core.network.service.SpinWheelApiImpl
import africa.ekima.student.core.network.service.StudentApi
import africa.ekima.student.core.network.service.StudentApiImpl
import africa.ekima.student.core.network.service.TopicApi
import africa.ekima.student.core.network.service.TopicApiImpl
import africa.ekima.student.core.network.service.UserApi
import africa.ekima.student.core.network.service.UserApiImpl

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.plugin
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json

import kotlinx.serialization.json.Json

import org.koin.core.qualifier.named
import org.koin.dsl.module

val networkModule = module {
    single {
        // Extra response fields are ignored instead of failing decoding. With explicitNulls off,
        // absent nullable fields decode as null. Input coercion turns a null or unknown enum value
        // into the property's default when one exists.
        Json {
            ignoreUnknownKeys = true
            explicitNulls = false
            coerceInputValues = true
        }
    }
    single { AuthInterceptor(get()) }
    single { SessionAuthenticator(get()) }
    // Shares the same "baseUrl" value the client uses, so image paths and API calls point at one
    // host.
    single { ImageUrlResolver(get(named("baseUrl"))) }
    // There is a single client instance, so the cached-token clearing set up below applies to
    // every API implementation that receives it.
    single {
        val json: Json = get()
        val interceptor: AuthInterceptor = get()
        val authenticator: SessionAuthenticator = get()
        val baseUrl: String = get(named("baseUrl"))
        val isDebug: Boolean = get(named("debugLogging"))
        HttpClient {
            // Any non-2xx status throws a ResponseException subtype, so callers never get an error
            // response as a normal result.
            expectSuccess = true
            defaultRequest { url(baseUrl) }
            install(ContentNegotiation) { json(json) }
            install(HttpTimeout) {
                // The whole call is capped at 30 s, the connection at 15 s, and gaps between
                // socket packets at 30 s. Exceeding any of them throws a timeout exception.
                requestTimeoutMillis = 30_000
                connectTimeoutMillis = 15_000
                socketTimeoutMillis = 30_000
            }
            install(Auth) {
                bearer {
                    // Ktor calls this only when the provider holds no cached token. Because the
                    // cache is cleared before every request, it runs once per request.
                    loadTokens { interceptor.loadTokens() }
                    // Send the token up front for every path that requires authentication
                    sendWithoutRequest { request ->
                        !interceptor.isUnauthenticatedPath(request.url.build().encodedPath)
                    }
                }
            }
            HttpResponseValidator {
                // Sees the successful responses: with expectSuccess, the default validation throws
                // for any other status before this runs, so those reach the handler below.
                validateResponse { response ->
                    authenticator.observe(response)
                }
                // Runs for every exception the call throws. Only ResponseException carries a
                // response, so timeouts and I/O errors are not observed. The exception is still
                // rethrown to the caller after this handler.
                handleResponseExceptionWithRequest { cause, _ ->
                    (cause as? ResponseException)?.let { authenticator.observe(it.response) }
                }
            }
            // Body logging prints headers and payloads, so it is limited to debug builds.
            // Authorization values are masked in the log.
            if (isDebug) install(Logging) {
                level = LogLevel.BODY
                sanitizeHeader { header -> header == HttpHeaders.Authorization }
            }
        }.also { client ->
            // The bearer plugin keeps whatever loadTokens first gave (no token before login, the
            // old one after a logout); dropping it before each request makes every request carry
            // the session's current token.
            val bearer = client.plugin(Auth).providers.filterIsInstance<BearerAuthProvider>()
            // Before is the first request phase, so the cache is already empty when the Auth
            // plugin adds the header later. plugin(Auth) would throw if Auth were not installed
            // above.
            client.requestPipeline.intercept(HttpRequestPipeline.Before) { bearer.forEach { it.clearToken() } }
        }
    }
    // Each binding exposes only the interface type. Each implementation's constructor argument is
    // resolved from this module by its type.
    single<AuthApi> { AuthApiImpl(get()) }
    single<SchoolApi> { SchoolApiImpl(get()) }
    single<StudentApi> { StudentApiImpl(get()) }
    single<ChapterApi> { ChapterApiImpl(get()) }
    single<TopicApi> { TopicApiImpl(get()) }
    single<ProgressApi> { ProgressApiImpl(get()) }
    single<QuestionApi> { QuestionApiImpl(get()) }
    single<ResourceApi> { ResourceApiImpl(get()) }
    single<UserApi> { UserApiImpl(get()) }
    single<BadgeApi> { BadgeApiImpl(get()) }
    single<SpinWheelApi> { SpinWheelApiImpl(get()) }
}
