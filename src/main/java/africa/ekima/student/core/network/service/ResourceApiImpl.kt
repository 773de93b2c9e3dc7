/*
 * Implements the resource calls with a Ktor HttpClient, one request per method; reads decode the
 * response body into the declared type, while bookmark changes send the request and ignore the
 * response.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.PagedResponseDto
import africa.ekima.student.core.network.dto.ResourceDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post

internal class ResourceApiImpl(private val client: HttpClient) : ResourceApi {
    override suspend fun getAll(
        name: String?, type: String?, page: Int, limit: Int
    ): PagedResponseDto<ResourceDto> =
        client.get("resource/all") {
            // Ktor's parameter skips a null value, so a missing name or type filter is left out of
            // the query instead of being sent empty.
            parameter("name", name)
            parameter("type", type)
            parameter("page", page)
            parameter("limit", limit)
        }.body()

    override suspend fun getBookmarks(): List<ResourceDto> =
        client.get("resource/bookmarks").body()

    override suspend fun bookmark(uid: String) {
        client.post("resource/bookmark/$uid")
    }

    /**
     * Uses DELETE on the same path that bookmark POSTs to, so the uid picks which bookmark is
     * removed.
     */
    override suspend fun unbookmark(uid: String) {
        client.delete("resource/bookmark/$uid")
    }
}
