/*
 * Fetches topics with the injected Ktor client: one GET lists topics, filtered by optional subject
 * and name query parameters, and another GET loads one topic by uid.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.TopicDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url

class TopicApiImpl(
    private val client: HttpClient,
): TopicApi {
    /**
     * A null filter is left out of the request.
     */
    override suspend fun getAll(subject: String?, name: String?): List<TopicDto> = client.get {
        // The path is relative, so the client must be set up to resolve it against a base address.
        url("topic/all")
        parameter("subject", subject)
        parameter("name", name)
    }.body()
    override suspend fun getDetail(uid: String): TopicDto {
        return client.get {
            // The uid becomes the last path segment, so uid abc requests topic/detail/abc.
            url("topic/detail/$uid")
        }.body()
    }
}
