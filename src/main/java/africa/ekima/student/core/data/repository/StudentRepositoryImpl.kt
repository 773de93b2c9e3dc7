package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.mapper.toDomain
import africa.ekima.student.core.model.Summary
import africa.ekima.student.core.model.Topic
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.safeApiCall
import africa.ekima.student.core.network.service.StudentApi

class StudentRepositoryImpl(
    private val studentApi: StudentApi,
    private val imageUrlResolver: ImageUrlResolver,
) : StudentRepository {
    /**
     * API failures come back from safeApiCall as an AppResult failure instead of being thrown
     * here.
     */
    override suspend fun getSummary(): AppResult<Summary> =
        safeApiCall { studentApi.getSummary() }.map { it.toDomain() }

    /**
     * Each topic is mapped with imageUrlResolver, so image URLs in the domain Topic come out
     * resolved rather than raw.
     */
    override suspend fun getRecommendedTopics(studentId: String): AppResult<List<Topic>> =
        safeApiCall { studentApi.getRecommendedTopics(studentId) }.map { list ->
            list.map { it.toDomain(imageUrlResolver) }
        }
}
