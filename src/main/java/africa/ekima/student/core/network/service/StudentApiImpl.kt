/*
 * Implements StudentApi with GET requests on the injected Ktor client. Each request decodes the
 * response into the type its method returns.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.SummaryDto
import africa.ekima.student.core.network.dto.TopicDto
import africa.ekima.student.core.network.dto.UserDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders

class StudentApiImpl(private val client: HttpClient) : StudentApi {

    override suspend fun getStudentDetail(uid: String, authorization: String): UserDto {
        // uid goes into the path unchanged. The authorization string is sent verbatim as the
        // Authorization header, so it must already contain any scheme prefix.
        return client.get("student/detail/$uid") {
            header(HttpHeaders.Authorization, authorization)
        }.body()
    }

    override suspend fun getSummary(): SummaryDto {
        // This call sends no identifier or header of its own.
        return client.get("student/summary").body()
    }

    override suspend fun getRecommendedTopics(studentId: String): List<TopicDto> {
        // The response is decoded as a list of TopicDto.
        return client.get("student/recommended/topics/$studentId").body()
    }
}
