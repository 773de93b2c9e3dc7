/*
 * Builds the profile screen state by merging the signed-in user from the auth session with
 * screen-local data held in a private MutableStateFlow. Each action (photo upload, change request
 * submit, request reload) sets a busy flag at once, launches the repository call in
 * viewModelScope, then clears the flag and stores either the data or a user-facing message.
 * Actions that need a user id return silently when the session is not Authenticated. Change
 * requests load once at construction and again on retry.
 */
package africa.ekima.student.feature.profile

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.ProfileRepository
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.core.data.session.AuthState
import africa.ekima.student.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class ProfileViewModel(
    private val profileRepository: ProfileRepository,
    private val authSessionManager: AuthSessionManager,
) : ViewModel() {

    /**
     * Holds everything except the user; every write goes through update, which applies the change
     * atomically, so coroutines finishing together keep each other's fields.
     */
    private val localState = MutableStateFlow(LocalState())

    /**
     * Arguments are positional, so their order must follow ProfileUiState's constructor;
     * WhileSubscribed(5_000) keeps the combine running five seconds after the last collector
     * leaves, and collectors see ProfileUiState() before the first emission.
     */
    val uiState: StateFlow<ProfileUiState> =
        authSessionManager.authState
            .combine(localState) { authState, local ->
                ProfileUiState(
                    (authState as? AuthState.Authenticated)?.user,
                    local.changeRequests,
                    local.isLoadingRequests,
                    local.isUploadingImage,
                    local.uploadError,
                    local.isSubmittingRequest,
                    local.submitError,
                    local.submitSuccess,
                )
            }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = ProfileUiState(),
            )

    init {
        // If no user is authenticated at construction this does nothing, and only
        // retryChangeRequests loads the list later.
        loadChangeRequests()
    }

    fun uploadImage(bytes: ByteArray, mimeType: String) {
        val uid = currentUid() ?: return
        // "image/png" gives "png"; "image/" gives a blank string and falls back to "jpg"; a value
        // with no slash, like "png", is kept whole.
        val ext = mimeType.substringAfter('/').ifBlank { "jpg" }
        localState.update { it.copy(isUploadingImage = true, uploadError = null) }
        viewModelScope.launch {
            when (val result = profileRepository.uploadProfileImage(uid, bytes, "profile.$ext", mimeType)) {
                is AppResult.Success ->
                    localState.update { it.copy(isUploadingImage = false) }

                is AppResult.Failure ->
                    localState.update {
                        it.copy(
                            isUploadingImage = false,
                            uploadError = result.error.toUserMessage("Couldn't upload your photo."),
                        )
                    }
            }
        }
    }

    fun dismissUploadError() {
        localState.update { it.copy(uploadError = null) }
    }

    fun submitChangeRequest(field: String, oldValue: String?, newValue: String, reason: String) {
        val uid = currentUid() ?: return

        // One unresolved request per field
        val hasPending = localState.value.changeRequests.any {
            // Checks only requests already in localState, with statuses matched as exact strings.
            it.field == field && (it.status == "Submitted" || it.status == "Pending")
        }
        if (hasPending) {
            localState.update {
                it.copy(submitError = "You have an unresolved request for this field. Please wait for it to be settled.")
            }
            return
        }

        // Clears the previous outcome so an earlier success or error is not shown for this
        // attempt.
        localState.update { it.copy(isSubmittingRequest = true, submitError = null, submitSuccess = false) }
        viewModelScope.launch {
            // A null oldValue is sent as an empty string.
            when (
                val result = profileRepository.submitChangeRequest(uid, field, oldValue.orEmpty(), newValue, reason)
            ) {
                is AppResult.Success ->
                    localState.update {
                        // Appending the returned request lets the next pending check for the same
                        // field see it without reloading.
                        it.copy(
                            changeRequests = it.changeRequests + result.data,
                            isSubmittingRequest = false,
                            submitSuccess = true,
                        )
                    }

                is AppResult.Failure ->
                    localState.update {
                        it.copy(
                            isSubmittingRequest = false,
                            submitError = result.error.toUserMessage("Couldn't submit your request."),
                        )
                    }
            }
        }
    }

    fun dismissSubmitResult() {
        localState.update { it.copy(submitError = null, submitSuccess = false) }
    }

    fun retryChangeRequests() = loadChangeRequests()

    fun logout() {
        // Runs in viewModelScope, so it is cancelled if the ViewModel is cleared first.
        viewModelScope.launch { authSessionManager.logout() }
    }

    private fun loadChangeRequests() {
        val uid = currentUid() ?: return
        localState.update { it.copy(isLoadingRequests = true) }
        viewModelScope.launch {
            // On failure only the loading flag is cleared; the earlier list stays and no error is
            // recorded.
            when (val result = profileRepository.getChangeRequests(uid)) {
                is AppResult.Success ->
                    localState.update {
                        it.copy(isLoadingRequests = false, changeRequests = result.data)
                    }

                is AppResult.Failure ->
                    localState.update { it.copy(isLoadingRequests = false) }
            }
        }
    }

    /**
     * Reads the current auth value once, without waiting for later emissions.
     */
    private fun currentUid(): String? =
        when (val state = authSessionManager.authState.value) {
            is AuthState.Authenticated -> state.user.uid
            else -> null
        }
}
