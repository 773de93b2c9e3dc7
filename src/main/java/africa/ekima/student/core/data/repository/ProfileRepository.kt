/*
 * Declares suspend operations for reading a user's profile change requests, submitting a new
 * request and uploading a profile image, each reporting its outcome as an AppResult.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.model.ProfileChangeRequest
import africa.ekima.student.core.model.User

/**
 * Repository for profile management operations.
 */
interface ProfileRepository {
    suspend fun getChangeRequests(userId: String): AppResult<List<ProfileChangeRequest>>

    suspend fun submitChangeRequest(
        userId: String,
        field: String,
        oldValue: String,
        newValue: String,
        reason: String
    ): AppResult<ProfileChangeRequest>

    /**
     * Returns the updated User rather than anything about the uploaded file.
     */
    suspend fun uploadProfileImage(
        userId: String,
        imageBytes: ByteArray,
        fileName: String,
        mimeType: String
    ): AppResult<User>
}
