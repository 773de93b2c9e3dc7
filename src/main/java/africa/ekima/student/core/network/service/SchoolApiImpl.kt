/*
 * Implements the school calls as single GET requests on a Ktor HttpClient, decoding each response
 * body into the declared DTO type.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.SchoolDto
import africa.ekima.student.core.network.dto.StreamDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

internal class SchoolApiImpl(private val client: HttpClient) : SchoolApi {
    override suspend fun getAllSchools(): List<SchoolDto> =
        client.get("school/all").body()

    /**
     * The streamId is inserted as the last segment of the request path.
     */
    override suspend fun getStreamDetail(streamId: String): StreamDto =
        client.get("school/stream/$streamId").body()
}
