/*
 * Declares suspend calls for user data: uploading a profile image as raw bytes with its file name
 * and MIME type, which yields a UserDto, and posting or listing profile change requests for a user
 * id.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.ProfileChangeRequestDto
import africa.ekima.student.core.network.dto.ProfileChangeRequestPostDto
import africa.ekima.student.core.network.dto.UserDto

interface UserApi {
    suspend fun uploadProfileImage(userId: String, imageBytes: ByteArray, fileName: String, mimeType: String): UserDto
    suspend fun postChangeRequest(body: ProfileChangeRequestPostDto): ProfileChangeRequestDto
    suspend fun getChangeRequests(userId: String): List<ProfileChangeRequestDto>
}
