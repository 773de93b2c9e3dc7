/*
 * Loads a chapter's questions through the question API inside safeApiCall, then converts each
 * returned DTO to a Question, handing the mapper the image URL resolver.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.mapper.toDomain
import africa.ekima.student.core.model.Question
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.safeApiCall
import africa.ekima.student.core.network.service.QuestionApi

class QuestionRepositoryImpl(
    private val questionApi: QuestionApi,
    private val imageUrlResolver: ImageUrlResolver,
) : QuestionRepository {

    override suspend fun getAll(chapterId: String): AppResult<List<Question>> =
        safeApiCall { questionApi.getAll(chapterId) }
            .map { it.map { dto -> dto.toDomain(imageUrlResolver) } }
}
