/*
 * Contract for listing topics, optionally filtered by subject and name, and for fetching one topic
 * by its uid.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.model.Topic

interface TopicRepository {
    suspend fun getAll(subject: String? = null, name: String? = null): AppResult<List<Topic>>
    suspend fun getDetail(uid: String): AppResult<Topic>
}
