/*
 * Fetches topics through TopicApi and turns each returned DTO into a domain Topic, handing every
 * mapping the same ImageUrlResolver. Each call runs inside safeApiCall, and its AppResult is
 * mapped only on success, so a Failure comes back unchanged.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.mapper.toDomain
import africa.ekima.student.core.model.Topic
import africa.ekima.student.core.network.ImageUrlResolver
import africa.ekima.student.core.network.safeApiCall
import africa.ekima.student.core.network.service.TopicApi

class TopicRepositoryImpl(
    private val topicApi: TopicApi,
    private val imageUrlResolver: ImageUrlResolver,
) : TopicRepository {

    /**
     * Both filters go to the API as given, so null leaves that filter to the API; the DTO list is
     * converted one item at a time.
     */
    override suspend fun getAll(subject: String?, name: String?): AppResult<List<Topic>> =
        safeApiCall { topicApi.getAll(subject, name) }.map { dtos ->
            dtos.map { it.toDomain(imageUrlResolver) }
        }

    override suspend fun getDetail(uid: String): AppResult<Topic> =
        safeApiCall { topicApi.getDetail(uid) }.map { it.toDomain(imageUrlResolver) }
}
