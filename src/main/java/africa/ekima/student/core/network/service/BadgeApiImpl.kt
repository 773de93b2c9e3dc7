/*
 * Maps each badge call to one HTTP request on the injected Ktor client.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.BadgeDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post

class BadgeApiImpl(
    private val client: HttpClient,
) : BadgeApi {

    override suspend fun getAll(userId: String): List<BadgeDto> {
        // userId goes into the path without encoding, and the reply is decoded as a list.
        return client.get("user/badges/$userId").body()
    }

    override suspend fun accept(badgeUid: String) {
        // The response is not read, so accept only completes or throws.
        client.post("user/badge/receive/$badgeUid")
    }
}
