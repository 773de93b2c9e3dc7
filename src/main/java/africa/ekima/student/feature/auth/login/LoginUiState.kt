package africa.ekima.student.feature.auth.login

data class LoginUiState(
    val firstName: String = "",
    val lastName: String = "",
    /** Selected school name, or null when nothing is chosen. */
    val selectedSchoolName: String? = null,
    /** Date of birth; empty until chosen. */
    val dob: String = "",
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    val loginSucceeded: Boolean = false,
) {
    /**
     * Whitespace-only fields count as empty, and a submit already in flight blocks another until
     * it finishes.
     */
    val canSubmit: Boolean
        get() =
            firstName.isNotBlank() &&
                lastName.isNotBlank() &&
                !selectedSchoolName.isNullOrBlank() &&
                dob.isNotBlank() &&
                !isSubmitting
}
