/*
 * Wraps three progress endpoints over the injected Ktor HttpClient: two reads (one by chapter, one
 * by user) and one PATCH by chapter. Each decodes its response body into the DTO type its method
 * returns.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.ChapterProgressPatchDto
import africa.ekima.student.core.network.dto.ProgressDto
import africa.ekima.student.core.network.dto.RecentTopicDto

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class ProgressApiImpl(private val client: HttpClient) : ProgressApi {
    override suspend fun getChapterProgress(chapterId: String): ProgressDto? =
        client.get("progress/chapter/$chapterId").body()

    override suspend fun updateChapterProgress(chapterId: String, body: ChapterProgressPatchDto): ProgressDto =
        client.patch("progress/chapter/$chapterId") {
            // Declares the PATCH body as JSON before it is set; the response is decoded into the
            // updated ProgressDto.
            contentType(ContentType.Application.Json)
            setBody(body)
        }.body()

    override suspend fun getRecentTopics(userId: String, limit: Int): List<RecentTopicDto> =
        client.get("progress/recent-topics/$userId") {
            // The limit goes in the query string, so a limit of 5 gives
            // progress/recent-topics/{userId}?limit=5.
            parameter("limit", limit)
        }.body()
}
