/*
 * Declares the suspending login call that sends student credentials and returns the authentication
 * response.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.AuthResponseDto
import africa.ekima.student.core.network.dto.StudentLoginRequest

interface AuthApi {
    suspend fun loginStudent(request: StudentLoginRequest): AuthResponseDto
}
