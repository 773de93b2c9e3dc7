/*
 * Wraps each user API call in safeApiCall and converts the returned DTOs to domain models, so
 * callers get an AppResult instead of an exception. A successful image upload also pushes the
 * returned user DTO into the auth session before converting it. Change-request submission adds one
 * more check, turning a response that cannot be mapped into a Failure.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.error.AppError
import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.mapper.toDomain
import africa.ekima.student.core.data.mapper.toDomainOrNull
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.core.model.ProfileChangeRequest
import africa.ekima.student.core.model.User
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.safeApiCall
import africa.ekima.student.core.network.dto.ProfileChangeRequestPostDto
import africa.ekima.student.core.network.service.UserApi

internal class ProfileRepositoryImpl(
    private val userApi: UserApi,
    private val imageUrlResolver: ImageUrlResolver,
    private val authSessionManager: AuthSessionManager,
) : ProfileRepository {

    override suspend fun uploadProfileImage(
        userId: String,
        imageBytes: ByteArray,
        fileName: String,
        mimeType: String,
    ): AppResult<User> = safeApiCall { userApi.uploadProfileImage(userId, imageBytes, fileName, mimeType) }
        .map { dto ->
            authSessionManager.updateUser(dto)
            // The session is given the raw DTO inside map, so it is touched only once the call has
            // produced a DTO. The domain User is then built with the image URL resolver and
            // becomes the Success value.
            dto.toDomain(imageUrlResolver)
        }

    override suspend fun getChangeRequests(userId: String): AppResult<List<ProfileChangeRequest>> =
        safeApiCall { userApi.getChangeRequests(userId) }.map { it.toDomain() }

    override suspend fun submitChangeRequest(
        userId: String,
        field: String,
        oldValue: String,
        newValue: String,
        reason: String,
    ): AppResult<ProfileChangeRequest> =
        when (val result = safeApiCall {
            userApi.postChangeRequest(
                ProfileChangeRequestPostDto(
                    field = field,
                    oldValue = oldValue,
                    newValue = newValue,
                    reason = reason,
                    userId = userId,
                ),
            )
        }) {
            is AppResult.Failure -> result
            is AppResult.Success -> result.data.toDomainOrNull()?.let { AppResult.Success(it) }
                ?: AppResult.Failure(AppError.Unknown(IllegalStateException("Change request response had no uid")))
        }
}
