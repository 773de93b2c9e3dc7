/*
 * Fetches chapters and their resources over HTTP and records chapter reads. Each method sends one
 * request on the shared client and decodes the response body into the declared DTO type. Routes
 * are relative, so they rely on the client's base URL.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.ChapterDto
import africa.ekima.student.core.network.dto.ResourceDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post

class ChapterApiImpl(private val client: HttpClient) : ChapterApi {
    // POPULAR CHAPTER ROUTE
    override suspend fun getPopular(limit: Int): List<ChapterDto> =
        client.get("chapter/popular") {
            parameter("limit", limit)
        }.body()

    // GET ALL CHAPTERS IN A TOPIC
    override suspend fun getAll(topicId: String): List<ChapterDto> =
        client.get("chapter/all") {
            parameter("topicId", topicId)
        }.body()

    /**
     * Uses the same chapter/all route as getAll, but filters by schoolId instead of topicId.
     */
    override suspend fun getBySchool(schoolId: String): List<ChapterDto> =
        client.get("chapter/all") {
            parameter("schoolId", schoolId)
        }.body()

    override suspend fun markRead(uid: String) {
        // Sends no body and ignores the response, with the uid placed in the path.
        client.post("chapter/read/$uid")
    }

    override suspend fun getResources(chapterId: String, limit: Int): List<ResourceDto> =
        client.get("chapter/resources/$chapterId") {
            parameter("limit", limit)
        }.body()
}
