/*
 * Loads every school from the repository as soon as the view model is created. It exposes loading,
 * error, list and query together as one StateFlow. onQueryChange only stores the query, and the
 * filtering happens inside the state. retry clears the error and shows loading, then repeats the
 * same fetch.
 */
package africa.ekima.student.feature.auth.schoolpicker

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.SchoolRepository
import africa.ekima.student.core.ui.error.toUserMessage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SchoolPickerViewModel(
    private val schoolRepository: SchoolRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SchoolPickerUiState())
    val uiState: StateFlow<SchoolPickerUiState> = _uiState.asStateFlow()

    /**
     * No loading flag is set here because isLoading already defaults to true, so the first emitted
     * state shows loading.
     */
    init {
        load()
    }

    fun onQueryChange(query: String) {
        _uiState.update { it.copy(query = query) }
    }

    fun retry() {
        // The previously loaded schools are kept, and only the loading flag and the error change
        // before the fetch runs again.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        load()
    }

    private fun load() {
        viewModelScope.launch {
            when (val result = schoolRepository.getAllSchools()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isLoading = false, schools = result.data, errorMessage = null)
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = result.error.toUserMessage(
                            fallback = "Couldn't load schools. Please try again.",
                        ),
                    )
                }
            }
        }
    }
}
