/*
 * Declares the spin wheel calls, which fetch the previously earned reward and submit a new reward
 * as a request body.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.PrevSpinRewardDto
import africa.ekima.student.core.network.dto.SpinWheelRewardRequestDto

interface SpinWheelApi {
    suspend fun getPrevReward(): PrevSpinRewardDto
    suspend fun submitReward(body: SpinWheelRewardRequestDto)
}
