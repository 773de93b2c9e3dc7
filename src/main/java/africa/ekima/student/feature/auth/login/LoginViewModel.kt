/*
 * Backs the login form: the field callbacks copy values into one observed state flow, and submit
 * sends the collected details to the auth repository. Submit runs only when the state permits it,
 * flags the form as submitting, then launches the call in viewModelScope and stores either success
 * or a login-specific error message.
 */
package africa.ekima.student.feature.auth.login

import africa.ekima.student.core.common.error.AppError
import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.AuthRepository
import africa.ekima.student.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun onFirstNameChange(value: String) = _uiState.update { it.copy(firstName = value) }

    fun onLastNameChange(value: String) = _uiState.update { it.copy(lastName = value) }

    fun onDobChange(value: String) = _uiState.update { it.copy(dob = value) }

    /** Records the chosen school. */
    fun onSchoolSelected(schoolName: String) {
        _uiState.update { it.copy(selectedSchoolName = schoolName) }
    }

    fun submit() {
        // The request uses this snapshot, so edits made after tapping submit are not sent.
        val current = _uiState.value
        // canSubmit is false while isSubmitting is true, so a second tap during a pending call
        // returns here.
        if (!current.canSubmit) return
        // Clearing errorMessage hides an earlier failure while the new attempt runs.
        _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            // selectedSchoolName is non-blank here because canSubmit checked it, so orEmpty only
            // satisfies the nullable type.
            val result = authRepository.loginStudent(
                firstName = current.firstName,
                lastName = current.lastName,
                school = current.selectedSchoolName.orEmpty(),
                dob = current.dob,
            )
            // Both branches reset isSubmitting, which lets canSubmit become true again after a
            // failure.
            when (result) {
                is AppResult.Success -> _uiState.update { it.copy(isSubmitting = false, loginSucceeded = true) }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isSubmitting = false, errorMessage = result.error.toLoginErrorMessage())
                }
            }
        }
    }
}

/**
 * Maps an [AppError] from a login attempt to a user-facing message. A 401 gets a
 * login-specific message; all other errors fall back to the shared error mapping.
 */
private fun AppError.toLoginErrorMessage(): String =
    if (this is AppError.Http && this.code == 401) {
        "We couldn't find a student with those details. Please check and try again."
    } else {
        toUserMessage()
    }
