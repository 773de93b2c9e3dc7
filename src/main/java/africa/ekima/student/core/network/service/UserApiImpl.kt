/*
 * Sends user profile requests through the injected Ktor HttpClient: a multipart profile image
 * upload, a query for a user's profile change requests, and a JSON post creating one. Each call
 * suspends until the response arrives and decodes its body into the method's return type with
 * body().
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.ProfileChangeRequestDto
import africa.ekima.student.core.network.dto.ProfileChangeRequestPostDto
import africa.ekima.student.core.network.dto.UserDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

class UserApiImpl(private val client: HttpClient) : UserApi {
    override suspend fun uploadProfileImage(
        userId: String,
        imageBytes: ByteArray,
        fileName: String,
        mimeType: String
    ): UserDto {
        val formData = formData {
            // The file goes in the form field "image", tagged with the caller's mimeType and
            // quoted fileName.
            append("image", imageBytes, Headers.build {
                append(HttpHeaders.ContentType, mimeType)
                append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
            })
        }
        // userId is placed in the path here, but getChangeRequests sends it as a query parameter.
        return client.post("user/profile-image/$userId") {
            setBody(MultiPartFormDataContent(formData))
        }.body()
    }

    override suspend fun getChangeRequests(userId: String): List<ProfileChangeRequestDto> {
        return client.get("school/user-profile/change-request") {
            parameter("userId", userId)
        }.body()
    }

    override suspend fun postChangeRequest(body: ProfileChangeRequestPostDto): ProfileChangeRequestDto {
        return client.post("school/user-profile/change-request") {
            // Declaring JSON lets content negotiation encode the DTO, while
            // MultiPartFormDataContent in the upload supplies its own multipart content type.
            contentType(ContentType.Application.Json)
            setBody(body)
        }.body()
    }
}
