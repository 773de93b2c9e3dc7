/*
 * Lists a user's badges and accepts one badge by its uid.
 */
package africa.ekima.student.core.data.repository

import africa.ekima.student.core.common.result.AppResult
import africa.ekima.student.core.model.Badge

interface BadgeRepository {
    suspend fun getAll(userId: String): AppResult<List<Badge>>
    suspend fun accept(badgeUid: String): AppResult<Unit>
}
