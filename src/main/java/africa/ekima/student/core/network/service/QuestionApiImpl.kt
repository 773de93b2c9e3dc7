/*
 * Implements QuestionApi with one GET to question/all, decoding the response into a list of
 * questions.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.QuestionDto

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

class QuestionApiImpl(private val client: HttpClient) : QuestionApi {
    override suspend fun getAll(chapterId: String?, topicId: String?): List<QuestionDto> =
        client.get("question/all") {
            // Ktor's parameter skips null values, so an omitted filter is left out of the query
            // instead of being sent empty.
            parameter("chapterId", chapterId)
            parameter("topicId", topicId)
        }.body()
}
