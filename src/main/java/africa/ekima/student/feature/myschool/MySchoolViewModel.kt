/*
 * Loads the signed-in user's school chapters when created and again on retry, and exposes the
 * outcome as a read-only state stream. Without a school ID, loading stops with a fixed message and
 * no fetch happens. Otherwise the repository call runs in the ViewModel's scope and fills either
 * the chapters or the error message.
 */
package africa.ekima.student.feature.myschool

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.ChapterRepository
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.core.data.session.AuthState
import africa.ekima.student.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MySchoolViewModel(
    private val chapterRepository: ChapterRepository,
    private val authSessionManager: AuthSessionManager,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MySchoolUiState())
    val uiState: StateFlow<MySchoolUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun retry() = load()

    private fun load() {
        // Reads the auth state once; any state other than Authenticated, or a user with no school
        // ID, gives null.
        val schoolId = (authSessionManager.authState.value as? AuthState.Authenticated)
            ?.user
            ?.schoolId
        if (schoolId == null) {
            _uiState.update {
                it.copy(isLoading = false, errorMessage = "Couldn't load your school's content.")
            }
            return
        }

        // Clears any earlier error and shows loading before the fetch, so a retry after a failure
        // does not keep the old message.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = chapterRepository.getBySchool(schoolId)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isLoading = false, chapters = result.data)
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = result.error.toUserMessage("Couldn't load your school's content."),
                    )
                }
            }
        }
    }
}
