/*
 * Describes the badges screen state, which starts as loading with no badges and no error, and
 * decides which badge statuses count as resolved.
 */
package africa.ekima.student.feature.badges

import africa.ekima.student.core.model.Badge

data class BadgesUiState(
    val isLoading: Boolean = true,
    val badges: List<Badge> = emptyList(),
    val errorMessage: String? = null,
) {
    /**
     * True only after loading finishes with no error and an empty list, so a failed load is never
     * shown as empty.
     */
    val isEmpty: Boolean
        get() = !isLoading && errorMessage == null && badges.isEmpty()
}

/**
 * Matching ignores case, so "SEEN" or "Read" count as resolved; any other status, blank included,
 * does not.
 */
fun Badge.isResolved(): Boolean = setOf("received", "seen", "accepted", "read").contains(status.lowercase())
