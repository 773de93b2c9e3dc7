package africa.ekima.student.feature.badges

import africa.ekima.student.core.model.Badge

data class BadgesUiState(
    val isLoading: Boolean = true,
    val badges: List<Badge> = emptyList(),
    val errorMessage: String? = null,
) {
    /**
     * Empty only once loading has finished without an error, so the empty view never shows during
     * a load or a failure.
     */
    val isEmpty: Boolean
        get() = !isLoading && errorMessage == null && badges.isEmpty()
}
