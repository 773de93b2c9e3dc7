/*
 * Implements login over a Ktor HttpClient by posting the request as a JSON body and decoding the
 * reply into the response type.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.AuthResponseDto
import africa.ekima.student.core.network.dto.StudentLoginRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class AuthApiImpl(
    private val client: HttpClient,
) : AuthApi {

    override suspend fun loginStudent(request: StudentLoginRequest): AuthResponseDto {
        return client.post("auth/login/student") {
            // Setting the JSON content type before setBody tells the client how to serialize the
            // request.
            contentType(ContentType.Application.Json)
            // body() decodes the reply as AuthResponseDto; if decoding fails, the exception
            // reaches the caller.
            setBody(request)
        }.body()
    }
}
