/*
 * Holds the profile screen's flags and results; by default there are no change requests,
 * isLoadingRequests is true, and nothing is uploading or submitting.
 */
package africa.ekima.student.feature.profile

import africa.ekima.student.core.model.ProfileChangeRequest

internal data class LocalState(
    val changeRequests: List<ProfileChangeRequest> = emptyList(),
    val isLoadingRequests: Boolean = true,
    val isUploadingImage: Boolean = false,
    val uploadError: String? = null,
    val isSubmittingRequest: Boolean = false,
    val submitError: String? = null,
    val submitSuccess: Boolean = false,
)
