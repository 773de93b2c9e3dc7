/*
 * Declares topic lookups by uid, or a list with optional subject and name filters.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.TopicDto

interface TopicApi {
    suspend fun getDetail(uid: String): TopicDto
    suspend fun getAll(subject: String? = null, name: String? = null): List<TopicDto>
}
