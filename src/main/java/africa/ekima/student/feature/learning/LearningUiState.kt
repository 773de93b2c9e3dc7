/*
 * Holds learning-screen state and computes the shown topics from it. The tab is applied first,
 * then the subject filter, then the name search, and the result is recomputed on every read.
 */
package africa.ekima.student.feature.learning

import africa.ekima.student.core.model.Topic

data class LearningUiState(
    val isLoading: Boolean = true,
    val selectedTab: LearningTab = LearningTab.GENERAL,
    val topics: List<Topic> = emptyList(),
    val recommendedTopics: List<Topic> = emptyList(),
    val query: String = "",
    val errorMessage: String? = null,
    val subjectFilter: String? = null // null for all subjects
) {
    val visibleTopics: List<Topic>
        get() {
            val base = if (selectedTab == LearningTab.GENERAL) topics else recommendedTopics
            // Null keeps all topics; otherwise subject must equal the filter exactly, case
            // included.
            val subjectFiltered = if (subjectFilter == null) base
                else base.filter { it.subject == subjectFilter }
            if (query.isBlank()) return subjectFiltered
            // Case-insensitive substring match: query "alg" keeps "Algebra". Whitespace-only
            // queries already returned early above.
            return subjectFiltered.filter {
                it.name.contains(query, ignoreCase = true)
            }
        }
}
