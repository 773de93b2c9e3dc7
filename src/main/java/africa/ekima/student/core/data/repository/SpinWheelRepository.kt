/*
 * Contract for sending a spin-wheel reward and reading back the previous one, each result wrapped
 * in AppResult.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.model.PrevSpinReward

interface SpinWheelRepository {
    suspend fun submitReward(
        coin: Int? = null,
        gem: Int? = null,
        other: String? = null,
    ): AppResult<Unit>

    suspend fun getPrevReward(): AppResult<PrevSpinReward>
}
