/*
 * Implements the spin-wheel contract over SpinWheelApi. Each call runs inside safeApiCall, and the
 * AppResult that safeApiCall returns is then mapped into the shape the interface promises.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.data.mapper.toDomain
import africa.ekima.student.core.model.PrevSpinReward
import africa.ekima.student.core.network.dto.SpinWheelRewardRequestDto
import africa.ekima.student.core.network.safeApiCall
import africa.ekima.student.core.network.service.SpinWheelApi

class SpinWheelRepositoryImpl(
    private val spinWheelApi: SpinWheelApi,
) : SpinWheelRepository {
    override suspend fun submitReward(
        coin: Int?,
        gem: Int?,
        other: String?,
    ): AppResult<Unit> =
        safeApiCall {
            // The three arguments go unchanged into one request DTO, and any that are null stay
            // null. The empty map { } drops the response value, so a success carries Unit.
            spinWheelApi.submitReward(SpinWheelRewardRequestDto(coin = coin, gem = gem, other = other))
        }.map { }

    override suspend fun getPrevReward(): AppResult<PrevSpinReward> =
        safeApiCall { spinWheelApi.getPrevReward() }.map { it.toDomain() }
}
