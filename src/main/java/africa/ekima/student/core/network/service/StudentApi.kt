/*
 * Declares suspending calls for a student's detail, summary and recommended topics.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.SummaryDto
import africa.ekima.student.core.network.dto.TopicDto
import africa.ekima.student.core.network.dto.UserDto

interface StudentApi {
    /**
     * Only this call takes an explicit authorization value.
     */
    suspend fun getStudentDetail(uid: String, authorization: String): UserDto
    suspend fun getSummary(): SummaryDto
    suspend fun getRecommendedTopics(studentId: String): List<TopicDto>
}
