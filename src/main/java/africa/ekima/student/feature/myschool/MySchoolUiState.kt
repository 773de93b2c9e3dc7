/*
 * Screen state for the school chapter list; it starts out loading.
 */
package africa.ekima.student.feature.myschool

import africa.ekima.student.core.model.Chapter

data class MySchoolUiState(
    val isLoading: Boolean = true,
    val chapters: List<Chapter> = emptyList(),
    val errorMessage: String? = null,
) {
    /**
     * Empty only after a load ends with no error and no chapters.
     */
    val isEmpty: Boolean
        get() = !isLoading && errorMessage == null && chapters.isEmpty()
}
