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

/**
 * Maps serialized field names to visible labels and user field accessors.
 */
val REQUESTABLE_FIELDS: List<RequestableField> = listOf(
    RequestableField("firstName", "First Name") { it.firstName },
    RequestableField("middleName", "Middle Name") { it.middleName },
    RequestableField("lastName", "Last Name") { it.lastName },
    RequestableField("gender", "Gender") { it.gender },
    RequestableField("dob", "Date of Birth") { it.dob },
    RequestableField("phone", "Phone") { it.phone },
    RequestableField("email", "Email") { it.email },
    RequestableField("guardianName", "Guardian Name") { it.guardianName },
    RequestableField("guardianPhone", "Guardian Phone") { it.guardianPhone },
    RequestableField("schoolName", "School") { it.schoolName },
)

/**
 * A null MIME type is not in this set, so it is rejected as a disallowed type.
 */
private val ALLOWED_IMAGE_MIME_TYPES = setOf("image/png", "image/webp", "image/jpeg", "image/gif")

/**
 * 2 * 1024 * 1024 = 2,097,152 bytes; exactly that size still passes.
 */
private const val MAX_IMAGE_SIZE_BYTES = 2L * 1024 * 1024

/**
 * Validates a profile image's MIME type and payload size before
 * upload. Returns `null` when the image is acceptable, otherwise a
 * user-facing error message.
 */
fun validateProfileImage(mimeType: String?, sizeBytes: Long): String? {
    // The type is checked first, so an oversized image of the wrong type reports only the type
    // error.
    if (mimeType !in ALLOWED_IMAGE_MIME_TYPES) {
        return "Allowed file types: PNG, WEBP, JPG, GIF"
    }
    if (sizeBytes > MAX_IMAGE_SIZE_BYTES) {
        return "Image exceeds the 2MB size limit"
    }
    return null
}
