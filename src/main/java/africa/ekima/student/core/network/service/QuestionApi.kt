/*
 * Declares a question fetch optionally filtered by chapter, topic, or both.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.QuestionDto

interface QuestionApi {
    suspend fun getAll(chapterId: String? = null, topicId: String? = null): List<QuestionDto>
}
