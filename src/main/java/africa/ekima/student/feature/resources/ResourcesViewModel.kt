package africa.ekima.student.feature.resources

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.mapper.toApiValue
import africa.ekima.student.core.data.repository.ResourceRepository
import africa.ekima.student.core.model.PagedResult
import africa.ekima.student.core.model.Resource
import africa.ekima.student.core.model.ResourceType
import africa.ekima.student.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the Resources feature.
 *
 * Manages a paginated list of educational resources with debounced search and filtering.
 * All user-triggered actions ([retry], [loadMore]) always carry the current [ResourcesUiState.query]
 * and [ResourcesUiState.selectedType].
 *
 * @property resourceRepository Repository used to load and bookmark/unbookmark resources.
 */
class ResourcesViewModel(
    private val resourceRepository: ResourceRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ResourcesUiState())
    /** Holds the full UI state for the resources screen. */
    val uiState: StateFlow<ResourcesUiState> = _uiState.asStateFlow()

    // Separate flow so query typing is debounced without mixing with type-filter changes.
    private val queryFlow = MutableStateFlow("")

    // The fetch in flight, first page or next; a new first-page load cancels it, so a result for
    // an older query or type never lands in the list.
    private var fetchJob: Job? = null

    init {
        load()

        // Debounce query changes: drop the initial value (blank on start), wait 400 ms
        // after the last keystroke, then start a new load.
        viewModelScope.launch {
            // A StateFlow replays its current value to a new collector, so without drop(1) the
            // initial blank query would start a second load on top of the one above.
            queryFlow
                .drop(1)
                .debounce(400)
                .collectLatest { load() }
        }
    }

    /**
     * Updates the search query and triggers a debounced re-fetch.
     *
     * @param query The new search query string; blank clears the text filter.
     */
    fun onQueryChange(query: String) {
        // The state must change before queryFlow does, because fetch reads the query from uiState
        // rather than from the flow value.
        _uiState.update { it.copy(query = query) }
        queryFlow.value = query
    }

    /**
     * Applies a resource-type filter and reloads the list.
     *
     * @param type The [ResourceType] to filter by, or null to clear the filter.
     */
    fun onTypeSelected(type: ResourceType?) {
        // The type is stored before load() because fetch reads selectedType from uiState when it
        // runs; there is no debounce, so each selection starts a request at once.
        _uiState.update { it.copy(selectedType = type) }
        load()
    }

    /**
     * Retries the initial data load for the current query and type filter.
     */
    fun retry() = load()

    /**
     * Loads the next page of resources, appending results to the existing list.
     *
     * No-ops if a load is already in progress or there are no more pages.
     * Respects the current [ResourcesUiState.query] and [ResourcesUiState.selectedType].
     */
    fun loadMore() {
        val state = _uiState.value
        // A page-1 load in progress also blocks paging, so an append is never mixed into a list
        // that is being replaced.
        if (!state.hasNext || state.isLoadingMore || state.isLoading) return

        // The flag is set before launching, so repeated calls (for example from scrolling) return
        // at the guard above instead of requesting the same page twice.
        _uiState.update { it.copy(isLoadingMore = true) }
        fetchJob = viewModelScope.launch {
            // The next page comes from the state captured on entry: if page is 2, page 3 is
            // requested.
            when (val result = fetch(page = state.page + 1)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        isLoadingMore = false,
                        resources = it.resources + result.data.data,
                        page = result.data.page,
                        hasNext = result.data.hasNext,
                    )
                }
                is AppResult.Failure -> {
                    // Silently stop; no error is shown for a failed next page.
                    _uiState.update { it.copy(isLoadingMore = false) }
                }
            }
        }
    }

    /**
     * Records which resource is currently being viewed in the in-app viewer.
     *
     * @param resource The [Resource] to open, or null.
     */
    fun onResourceOpened(resource: Resource?) {
        _uiState.update { it.copy(openedResource = resource) }
    }

    /**
     * Optimistic bookmark state update followed by a backend call; rolls back on failure.
     *
     * @param resource The [Resource] whose bookmark status should be toggled.
     */
    fun onBookmarkToggle(resource: Resource) {
        // A null bookmark state counts as not bookmarked, so toggling it bookmarks the resource.
        val newBookmarked = resource.bookmarked != true

        // Optimistic update: reflect the change immediately in the UI.
        applyBookmarkState(resource.uid, newBookmarked)

        viewModelScope.launch {
            // The call follows the new state, not the old one: bookmark when turning it on,
            // unbookmark when turning it off.
            val result = if (newBookmarked) {
                resourceRepository.bookmark(resource.uid)
            } else {
                resourceRepository.unbookmark(resource.uid)
            }

            // On success the optimistic state stays as it is. The rollback writes the opposite of
            // newBookmarked, so a resource that started as null comes back as false.
            if (result is AppResult.Failure) {
                // Roll back on error.
                applyBookmarkState(resource.uid, !newBookmarked)
            }
        }
    }

    /**
     * Updates [bookmarked] on the matching resource in [ResourcesUiState.resources] and, if
     * applicable, on [ResourcesUiState.openedResource] so the in-app viewer's bookmark icon
     * stays in sync without a full reload.
     *
     * @param uid Unique identifier of the resource to update.
     * @param bookmarked The new bookmark state.
     */
    private fun applyBookmarkState(uid: String, bookmarked: Boolean) {
        _uiState.update { s ->
            s.copy(
                resources = s.resources.map { r ->
                    if (r.uid == uid) r.copy(bookmarked = bookmarked) else r
                },
                openedResource = s.openedResource?.let { r ->
                    if (r.uid == uid) r.copy(bookmarked = bookmarked) else r
                },
            )
        }
    }

    /**
     * Resets to page 1 and fetches the first page for the current query and type filter.
     *
     * Sets [ResourcesUiState.isLoading] for the duration of the fetch and clears any prior
     * error message.
     */
    private fun load() {
        // The error is cleared up front, so a retry hides the old message while the new fetch
        // runs.
        fetchJob?.cancel()
        _uiState.update { it.copy(isLoading = true, isLoadingMore = false, errorMessage = null) }
        fetchJob = viewModelScope.launch {
            when (val result = fetch(page = 1)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        isLoading = false,
                        resources = result.data.data,
                        page = result.data.page,
                        hasNext = result.data.hasNext,
                    )
                }
                is AppResult.Failure -> _uiState.update {
                    // On failure the current resources, page and hasNext are kept, so the previous
                    // list stays visible under the error.
                    it.copy(
                        isLoading = false,
                        errorMessage = result.error.toUserMessage("Couldn't load resources."),
                    )
                }
            }
        }
    }

    /**
     * Fetches one page of resources from [resourceRepository] for the given [page] number.
     *
     * @param page The 1-indexed page number to fetch.
     * @return An [AppResult] containing the [PagedResult] of [Resource]s on success.
     */
    private suspend fun fetch(page: Int): AppResult<PagedResult<Resource>> =
        resourceRepository.getAll(
            name = _uiState.value.query.ifBlank { null },
            type = _uiState.value.selectedType?.toApiValue(),
            page = page,
        )
}
