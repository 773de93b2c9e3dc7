package africa.ekima.student

import africa.ekima.student.core.common.error.AppError
import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.repository.AuthRepository
import africa.ekima.student.core.model.School
import africa.ekima.student.core.model.User
import africa.ekima.student.core.navigation.Routes
import africa.ekima.student.feature.auth.login.LoginUiState
import africa.ekima.student.feature.auth.login.LoginViewModel
import africa.ekima.student.feature.auth.schoolpicker.SchoolPickerUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class AuthRulesTest {
    @Test
    fun loginCanBeSubmittedOnlyWithEveryFieldAndNoSubmitInFlight() {
        val filled = LoginUiState("Amina", "Njeri", "Green Hills Academy", "2009-03-14")
        assertTrue(filled.canSubmit)
        assertFalse(filled.copy(firstName = "  ").canSubmit)
        assertFalse(filled.copy(selectedSchoolName = null).canSubmit)
        assertFalse(filled.copy(dob = "").canSubmit)
        assertFalse(filled.copy(isSubmitting = true).canSubmit)
    }

    @Test
    fun schoolSearchIgnoresCaseAndABlankQueryShowsAll() {
        fun school(name: String) = School(name, name, null, null, null, null, null, null, null, null, null)
        val state = SchoolPickerUiState(schools = listOf(school("Green Hills Academy"), school("Uhuru Secondary School")))
        assertEquals(listOf("Green Hills Academy"), state.copy(query = "ACAD").filteredSchools.map { it.name })
        assertEquals(2, state.copy(query = "   ").filteredSchools.size)
    }

    @Test
    fun learningRoutePercentEncodesTheSubjectByteByByte() {
        assertEquals("learning?subject=Bible%20Studies%20%28CRE%29", Routes.learning("Bible Studies (CRE)"))
        assertEquals("learning?subject=Fran%C3%A7ais_1.0~", Routes.learning("Français_1.0~"))
    }

    @Test
    fun loginFailuresShowTheirMessages() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        try {
            fun messageFor(error: AppError): String? {
                val viewModel = LoginViewModel(FailingAuthRepository(error))
                viewModel.onFirstNameChange("A")
                viewModel.onLastNameChange("B")
                viewModel.onSchoolSelected("C")
                viewModel.onDobChange("2009-03-14")
                viewModel.submit()
                return viewModel.uiState.value.errorMessage
            }
            assertEquals("We couldn't find a student with those details. Please check and try again.", messageFor(AppError.Http(401, "x")))
            assertEquals("This login is for students only.", messageFor(AppError.RoleMismatch))
            assertEquals("Down for maintenance (HTTP 503)", messageFor(AppError.Http(503, "Down for maintenance")))
        } finally {
            Dispatchers.resetMain()
        }
    }

    private class FailingAuthRepository(private val error: AppError) : AuthRepository {
        override suspend fun loginStudent(firstName: String, lastName: String, school: String, dob: String): AppResult<User> =
            AppResult.Failure(error)

        override suspend fun logout() = Unit
    }
}
