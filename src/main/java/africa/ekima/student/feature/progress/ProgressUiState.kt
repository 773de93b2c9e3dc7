/*
 * Holds the progress screen state; subjects, visible topics and the empty flag are recomputed from
 * topics and selectedSubject on each read.
 */
package africa.ekima.student.feature.progress

import africa.ekima.student.core.model.RecentTopic

data class ProgressUiState(
    val isLoading: Boolean = true,
    val topics: List<RecentTopic> = emptyList(),
    val errorMessage: String? = null,
    val selectedSubject: String? = null,
) {
    val subjects: List<String> get() = topics.mapNotNull { it.subject }.distinct()
    val visibleTopics: List<RecentTopic>
        get() = if (selectedSubject == null) topics else topics.filter { it.subject == selectedSubject }
    /**
     * False while loading or after an error, so an empty list is then not shown as empty.
     */
    val isEmpty: Boolean get() = !isLoading && errorMessage == null && topics.isEmpty()
}
