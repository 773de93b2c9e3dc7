/*
 * Declares suspending calls to list a user's badges and accept one.
 */
package africa.ekima.student.core.network.service

import africa.ekima.student.core.network.dto.BadgeDto

interface BadgeApi {
    suspend fun getAll(userId: String): List<BadgeDto>
    suspend fun accept(badgeUid: String)
}
