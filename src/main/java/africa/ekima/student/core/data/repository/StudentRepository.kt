/*
 * Contract for reading the student summary and the recommended topics for a given student id, each
 * result wrapped in AppResult.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.model.Summary
import africa.ekima.student.core.model.Topic

interface StudentRepository {
    suspend fun getSummary(): AppResult<Summary>
    suspend fun getRecommendedTopics(studentId: String): AppResult<List<Topic>>
}
