/*
 * Immutable snapshot of dashboard screen state, starting as loading with empty lists and no error.
 */
package africa.ekima.student.feature.dashboard

import africa.ekima.student.core.model.Chapter
import africa.ekima.student.core.model.Subject
import africa.ekima.student.core.model.Topic

data class DashboardUiState(
    val isLoading: Boolean = true,
    val firstName: String = "",
    val avatarUrl: String? = null,
    val subjects: List<Subject> = emptyList(),
    val recommendedTopics: List<Topic> = emptyList(),
    val popularConcepts: List<Chapter> = emptyList(),
    val errorMessage: String? = null,
) {
    /**
     * True only after loading finishes without an error and with all three lists empty; a pending
     * or failed load never counts.
     */
    val isEmpty: Boolean
        get() = !isLoading && errorMessage == null &&
            subjects.isEmpty() && recommendedTopics.isEmpty() && popularConcepts.isEmpty()
}
