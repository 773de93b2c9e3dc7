/*
 * Record of a requested change to one profile field, holding old and new values plus review status
 * and note.
 */
package africa.ekima.student.core.model

data class ProfileChangeRequest(
    val uid: String,
    val field: String,
    val oldValue: String,
    val newValue: String,
    val reason: String,
    val status: String,
    val reviewerNote: String?,
    val createdAt: String?
)
