/*
 * Declares the student sign-in and sign-out operations that the data layer exposes.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.model.User

interface AuthRepository {
    suspend fun loginStudent(firstName: String, lastName: String, school: String, dob: String): AppResult<User>
    suspend fun logout()
}
