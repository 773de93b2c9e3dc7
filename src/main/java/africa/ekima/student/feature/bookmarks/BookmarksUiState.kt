package africa.ekima.student.feature.bookmarks

import africa.ekima.student.core.model.Resource

data class BookmarksUiState(
    val isLoading: Boolean = true,
    val resources: List<Resource> = emptyList(),
    val errorMessage: String? = null,
    /** The bookmark selected for preview; `null` = the base list is showing. */
    val openedResource: Resource? = null,
) {
    /**
     * True only after a successful load returns no rows; loading or an error never counts as
     * empty.
     */
    val isEmpty: Boolean get() = !isLoading && errorMessage == null && resources.isEmpty()
}
