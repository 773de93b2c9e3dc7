package africa.ekima.student.feature.bookmarks

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.ResourceRepository
import africa.ekima.student.core.model.Resource
import africa.ekima.student.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * View over the student's bookmarked resources. Removing a bookmark optimistically drops the row
 * and rolls back if the unbookmark call fails.
 */
class BookmarksViewModel(
    private val resourceRepository: ResourceRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(BookmarksUiState())
    val uiState: StateFlow<BookmarksUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun retry() = load()

    fun onResourceOpened(resource: Resource?) {
        _uiState.update { it.copy(openedResource = resource) }
    }

    /**
     * Drops the row and closes its preview if it was the one open, matching by uid.
     */
    fun onRemoveBookmark(resource: Resource) {
        // Captured before the optimistic update so a failed unbookmark can put the row back in its
        // place.
        val previous = _uiState.value.resources
        _uiState.update {
            it.copy(
                resources = it.resources.filterNot { r -> r.uid == resource.uid },
                openedResource = it.openedResource?.takeUnless { o -> o.uid == resource.uid },
            )
        }
        // Runs after the row is already gone from state, so the UI never waits on the network.
        viewModelScope.launch {
            // Rollback restores only the list; a preview closed by this removal stays closed.
            when (val result = resourceRepository.unbookmark(resource.uid)) {
                is AppResult.Success -> Unit
                is AppResult.Failure ->
                    // Roll back so the row reappears if the network call didn't take; rows removed
                    // since then stay removed.
                    _uiState.update { s ->
                        s.copy(
                            resources = previous.filter { r ->
                                r.uid == resource.uid || s.resources.any { it.uid == r.uid }
                            },
                        )
                    }
            }
        }
    }

    private fun load() {
        // Clears any old error so a retry shows loading rather than the previous message.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = resourceRepository.getBookmarks()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        isLoading = false,
                        resources = result.data.map { r -> r.copy(bookmarked = true) },
                    )
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = result.error.toUserMessage("Couldn't load your bookmarks."),
                    )
                }
            }
        }
    }
}
