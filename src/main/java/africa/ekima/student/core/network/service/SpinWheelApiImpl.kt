/*
 * Wraps the spin-wheel endpoints over the injected Ktor client. One call posts a reward as JSON,
 * and the other reads the previous reward back.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.PrevSpinRewardDto
import africa.ekima.student.core.network.dto.SpinWheelRewardRequestDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SpinWheelApiImpl(
    private val client: HttpClient
) : SpinWheelApi {
    override suspend fun submitReward(body: SpinWheelRewardRequestDto) {
        // The post's response is not read, so the caller gets no result back.
        client.post("spin-wheel") {
            contentType(ContentType.Application.Json)
            setBody(body)
        }
    }

    override suspend fun getPrevReward(): PrevSpinRewardDto {
        // body() decodes the response into PrevSpinRewardDto, which it takes from the function's
        // return type.
        return client.get("spin-wheel/prev-reward").body()
    }
}
