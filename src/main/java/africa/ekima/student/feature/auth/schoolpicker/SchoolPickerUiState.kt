/*
 * Holds the picker screen's state. The filtered list is derived from the loaded schools and the
 * query, so it never needs syncing.
 */
package africa.ekima.student.feature.auth.schoolpicker

import africa.ekima.student.core.model.School

data class SchoolPickerUiState(
    val isLoading: Boolean = true,
    val schools: List<School> = emptyList(),
    /** Substring filter applied client-side. */
    val query: String = "",
    val errorMessage: String? = null,
) {
    val filteredSchools: List<School>
        get() = if (query.isBlank()) {
            schools
        } else {
            schools.filter { it.name.contains(query, ignoreCase = true) }
        }
}
