/*
 * Signs a student in by chaining two network calls and then saving the session. The login call
 * returns tokens and a basic user, whose role is checked before the student detail request. That
 * request is authorized with the new access token. The session is saved only after both calls
 * succeed, so any failure returns early without storing tokens.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.error.AppError
import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.mapper.toDomain
import africa.ekima.student.core.data.session.AuthSessionManager
import africa.ekima.student.core.model.User
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.safeApiCall
import africa.ekima.student.core.network.dto.StudentLoginRequest
import africa.ekima.student.core.network.service.AuthApi
import africa.ekima.student.core.network.service.StudentApi

class AuthRepositoryImpl(
    private val authApi: AuthApi,
    private val studentApi: StudentApi,
    private val authSessionManager: AuthSessionManager,
    private val imageUrlResolver: ImageUrlResolver,
) : AuthRepository {

    override suspend fun loginStudent(
        firstName: String,
        lastName: String,
        school: String,
        dob: String
    ): AppResult<User> {
        // Only the names are trimmed; school and dob go into the request unchanged.
        val authResult = safeApiCall {
            authApi.loginStudent(
                StudentLoginRequest(
                    firstName = firstName.trim(),
                    lastName = lastName.trim(),
                    school = school,
                    dob = dob
                )
            )
        }

        // A failure is returned unchanged, which ends sign-in here.
        val auth = when (authResult) {
            is AppResult.Success -> authResult.data
            is AppResult.Failure -> return authResult
        }

        // The comparison ignores case, so a role of "Student" passes while "teacher" returns
        // RoleMismatch before any detail request.
        if (!auth.user.role.equals("student", ignoreCase = true)) {
            return AppResult.Failure(AppError.RoleMismatch)
        }

        val detailResult = safeApiCall {
            studentApi.getStudentDetail(
                uid = auth.user.uid,
                authorization = "Bearer ${auth.accessToken}"
            )
        }

        val detail = when (detailResult) {
            is AppResult.Success -> detailResult.data
            is AppResult.Failure -> return detailResult
        }

        // Stores the detail record, not the user from the login response, together with both
        // tokens.
        authSessionManager.saveSession(
            accessToken = auth.accessToken,
            refreshToken = auth.refreshToken,
            user = detail
        )

        return AppResult.Success(detail.toDomain(imageUrlResolver))
    }

    override suspend fun logout() {
        authSessionManager.logout()
    }
}
