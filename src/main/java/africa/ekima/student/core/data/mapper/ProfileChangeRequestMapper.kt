/*
 * Maps profile change request records to domain objects. The list form drops every record without
 * a uid, so three inputs with one null uid yield two.
 */
package africa.ekima.student.core.data.mapper

import africa.ekima.student.core.model.ProfileChangeRequest
import africa.ekima.student.core.network.dto.ProfileChangeRequestDto

fun List<ProfileChangeRequestDto>.toDomain(): List<ProfileChangeRequest> =
    mapNotNull { it.toDomainOrNull() }

fun ProfileChangeRequestDto.toDomainOrNull(): ProfileChangeRequest? {
    val id = uid ?: return null
    // A null status defaults to Submitted, and a null old value becomes an empty string.
    return ProfileChangeRequest(
        uid = id,
        field = field,
        oldValue = oldValue.orEmpty(),
        newValue = newValue,
        reason = reason,
        status = status ?: "Submitted",
        reviewerNote = reviewerNote,
        createdAt = createdAt
    )
}
