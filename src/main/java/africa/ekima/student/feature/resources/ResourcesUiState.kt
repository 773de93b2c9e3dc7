/*
 * One immutable snapshot of what the resources screen draws; the defaults describe a first load on
 * page 1 with nothing filtered or opened.
 */
package africa.ekima.student.feature.resources

import africa.ekima.student.core.model.Resource
import africa.ekima.student.core.model.ResourceType

data class ResourcesUiState(
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val resources: List<Resource> = emptyList(),
    val query: String = "",
    val selectedType: ResourceType? = null,
    val page: Int = 1,
    val hasNext: Boolean = false,
    val errorMessage: String? = null,
    val openedResource: Resource? = null,
) {
    /**
     * True only once loading has ended without an error and no resources came back.
     */
    val isEmpty: Boolean get() = !isLoading && errorMessage == null && resources.isEmpty()
}

/** Resource types offered as filters; UNKNOWN is left out. */
val FILTERABLE_RESOURCE_TYPES: List<ResourceType> =
    ResourceType.entries.filter { it != ResourceType.UNKNOWN }
