package africa.ekima.student.feature.profile

import africa.ekima.student.core.model.ProfileChangeRequest
import africa.ekima.student.core.model.User

/**
 * Defaults describe the first screen: no user yet and requests still loading, so a spinner shows
 * before any data arrives.
 */
data class ProfileUiState(
    val user: User? = null,
    val changeRequests: List<ProfileChangeRequest> = emptyList(),
    val isLoadingRequests: Boolean = true,
    val isUploadingImage: Boolean = false,
    val uploadError: String? = null,
    /** True while a change request is being submitted. */
    val isSubmittingRequest: Boolean = false,
    /** Non-null when a submit attempt failed. */
    val submitError: String? = null,
    /** True after a successful submission. */
    val submitSuccess: Boolean = false,
)
